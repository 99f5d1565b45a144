/*
 * Welcome fragment for the H5 start path. loadStartSchemeAndData reads the launching intent's data
 * URI into an NSH5StartParamInfo, and welcome later hands that object to the presenter's
 * welcomeH5InitData. The parameters therefore reach the presenter only if loading runs before
 * welcome; otherwise paramInfo is still null.
 */
package com.obvivex.appnest.h5start.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvivex.appnest.activity.NSWelcomeActivityNew;
import com.obvivex.appnest.base.mvp.bean.NSH5StartParamInfo;
import com.obvivex.appnest.base.util.NSJsonUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.util.NSUtils;
import com.obvivex.appnest.fragment.NSWelcomeFragment;

import org.json.JSONObject;

public class NSH5StartWelcomeFragment extends NSWelcomeFragment {
	/**
	 * Static, so every instance shares it, and it holds the activity passed to the most recent
	 * newInstance call.
	 */
	static NSWelcomeActivityNew nsWelcomeActivity;

	NSH5StartParamInfo paramInfo = null;

	@SuppressWarnings("rawtypes")
	public static NSH5StartWelcomeFragment newInstance(NSWelcomeActivityNew welcomeActivity) {
		nsWelcomeActivity = welcomeActivity;
		Bundle args = new Bundle();
		NSH5StartWelcomeFragment fragment = new NSH5StartWelcomeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void loadStartSchemeAndData() {
		super.loadStartSchemeAndData();
		Intent intent = mActivity.getIntent();
		// Created before the intent check, so paramInfo is never null after this method, and URI
		// values that are absent simply stay unset.
		paramInfo = new NSH5StartParamInfo();
		if (intent != null) {

			Uri mUri = intent.getData();
			if (mUri != null) {
				paramInfo.setUrlPath(mUri.getPath());
				paramInfo.setToken(mUri.getQueryParameter("token"));
				// "param" carries base64-encoded JSON with user info and access token
				String param = mUri.getQueryParameter("param");
				// Each decode step is guarded: an empty param, empty decoded text, unparsable JSON
				// or a missing userinfo or accesstoken object just skips the matching setter.
				if (NSStringUtils.areNotEmpty(param)) {
					String jsonparam = NSUtils.base64Decode(param);
					if (NSStringUtils.areNotEmpty(jsonparam)) {
						JSONObject paramjson = NSJsonUtil.string2JsonObject(jsonparam);
						if (paramjson != null) {
							JSONObject useinfojson = NSJsonUtil.getJSONObject(paramjson, "userinfo");
							if (useinfojson != null) {
								paramInfo.setUserid(NSJsonUtil.getString(useinfojson, "UserId"));
							}
							JSONObject accesstoken = NSJsonUtil.getJSONObject(paramjson, "accesstoken");
							if (accesstoken != null) {
								paramInfo.setAccess_token(NSJsonUtil.getString(accesstoken, "access_token"));
							}
						}
					}

				}
			}
		}

	}

	@Override
	public void welcome() {
		mPresenter.welcomeH5InitData(paramInfo);
	}


}
