package com.valvirex.sdk.otf;

/**
 * 密码更新接口
 * 
 *
 */
public interface UpdatePwdCallback {
	/**
	 * 更新密码成功
	 */
	void onSuccess();

	/**
	 * 更新密码失败
	 * 
	 * @param errorMsg
	 *            错误信息
	 */
	void onFailed(String errorMsg);
}
