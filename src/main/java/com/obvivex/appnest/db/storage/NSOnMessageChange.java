package com.obvivex.appnest.db.storage;

import java.util.List;

/**
 * Callbacks for message and session changes. The two onChanged overloads take either one chat
 * object or a list of ids, each with a change flag.
 */
public interface NSOnMessageChange {

	/**
	 * 通知消息内容变化
	 */
	void onChanged(Object chatInfo, boolean changeFlag);

	/**
	 * 通知消息时间已变化
	 */
	void onTimeChanged();

	/**
	 * 通知消息内容已变化
	 */
	void onChanged();

	/**
	 * 通知清空了会话所有消息
	 */
	void onClearMessageNotify(long sessionId);

	/**
	 * 通知消息已撤回
	 * @param localSN
	 */
	void notifyUpdateRevokeChanged(long localSN);

	/**
	 * 通知会话已读
	 * @param localSession
	 * @param readState1
	 * @param readState2
	 * @param lastReadTime
	 */
	void notifySessionReaded(long localSession, long readState1, long readState2, int lastReadTime);

	/**
	 * 通知更新列表item数据
	 * @param list
	 * @param changeFlag
	 */
	void onChanged(List<Long> list, boolean changeFlag);
}
