/*
 * Edits one user parameter by letting the user pick a single value from a list. The choices come
 * from the bundle info's parameter rule, split on "|". A row tap writes the chosen name into info
 * and recomputes every row's selected flag, and refreshItem pushes the list to the adapter. Save
 * posts message 4868, which sends an edit request holding just that key and value. A message 1204
 * carrying an OK NSEditPersonInfoRsp notifies the callback and closes the page; any other result
 * shows the server's message.
 */
package com.obvivex.appnest.more.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.entity.NSUserParam;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.net.editpersoninfo.bean.NSEditPersonReqInfo;
import com.obvivex.appnest.base.net.editpersoninfo.req.NSEditPersonInfoReq;
import com.obvivex.appnest.base.net.editpersoninfo.rsp.NSEditPersonInfoRsp;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.more.R;
import com.obvivex.appnest.more.R2;
import com.obvivex.appnest.more.adapter.NSPersonEnumAdapter;
import com.obvivex.appnest.more.info.NSPersonEnumInfo;
import com.obvivex.appnest.more.listener.NSPersonInfoSettingCallback;
import com.obvivex.appnest.net.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NSPersonEnumFragment extends NSBaseBackFragment {
    Unbinder unbinder;
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_more_person_setting_enum_recy)
    NSRefreshRecyclerView nsMorePersonSettingEnumRecy;
    private LinearLayoutManager linearLayoutManager;
    List<NSPersonEnumInfo> personEnumInfos;
    private NSPersonEnumAdapter adapter;
    /**
     * Set in initView only when base bundle info exists; both row taps and the save request read
     * it.
     */
    NSUserParam info;
    private NSLRecyclerViewAdapter mLRecyclerViewAdapter;
    private NSPersonInfoSettingCallback callback;

    public void setCallback(NSPersonInfoSettingCallback callback) {
        this.callback = callback;
    }

    public NSPersonEnumFragment() {
    }

    /**
     * The body is empty, so the base class's hide/show handling does not run for this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint is re-set only when it is already true, so whatever setUserVisibleHint(true)
        // triggers runs again on each resume.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_more_person_setting_enum_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        nsTitleBar.rightText.setText(R.string.ns_more_person_enum_setting_save);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not send directly; it posts 4868 so the request is built in
                // handleMessage.
                sendHandlerMessage(4868);
            }
        });
        nsTitleBar.title.setText(R.string.ns_more_person_enum_setting_input_title);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        nsMorePersonSettingEnumRecy.setLayoutManager(linearLayoutManager);
        adapter = new NSPersonEnumAdapter(mActivity, new NSOnItemViewClickListener<NSPersonEnumInfo>() {
            @Override
            public void onItemViewClick(NSPersonEnumInfo person, View view, int position) {
                // Example: with choices "A|B|C", tapping position 1 sets the value to "B", marks B
                // selected and clears A and C. If two entries share a name, both are marked.
                info.setParamValue(personEnumInfos.get(position).getName());
                for (NSPersonEnumInfo aInfo : personEnumInfos) {
                    if (aInfo.getName().equals(info.getParamValue())) {
                        aInfo.setSelected(true);
                    } else {
                        aInfo.setSelected(false);
                    }
                }
                refreshItem();
            }
        });
        mLRecyclerViewAdapter = new NSLRecyclerViewAdapter(adapter);
        nsMorePersonSettingEnumRecy.setAdapter(mLRecyclerViewAdapter);
        //设置头部加载样式
        nsMorePersonSettingEnumRecy.setRefreshProgressStyle(-1);
        // With load-more disabled, the list shows only the fixed choices built below.
        nsMorePersonSettingEnumRecy.setLoadMoreEnabled(false);
        nsMorePersonSettingEnumRecy.setNoPullDownRefresh(false);
        personEnumInfos = new ArrayList<>();
        if (mNSBaseBundleInfo != null) {
            info = (NSUserParam) mNSBaseBundleInfo;
            // The pipe is escaped because split takes a regex. "A|B" gives two entries, and
            // trailing empty parts are dropped. If the current value matches no entry, no row
            // starts selected.
            String[] regulars = info.getParamRegular().split("\\|");
            for (int i = 0; i < regulars.length; i++) {
                NSPersonEnumInfo reg = new NSPersonEnumInfo();
                reg.setName(regulars[i]);
                if (regulars[i].equals(info.getParamValue())) {
                    reg.setSelected(true);
                } else {
                    reg.setSelected(false);
                }
                personEnumInfos.add(reg);
            }
        }
        // Runs even without bundle info, and then shows an empty list.
        refreshItem();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4868:
                // The request carries a single key/value pair: the parameter's key and whatever
                // value is selected at save time.
                NSEditPersonReqInfo nsEditPersonReqInfo = new NSEditPersonReqInfo();
                NSEditPersonReqInfo.UserParam param = new NSEditPersonReqInfo.UserParam();
                param.setParamkey(info.getParamKey());
                param.setParamvalue(info.getParamValue());
                List<NSEditPersonReqInfo.UserParam> params = new ArrayList<>();
                params.add(param);
                nsEditPersonReqInfo.setUserParams(params);
                NSEditPersonInfoReq nsEditPersonInfoReq = new NSEditPersonInfoReq(nsEditPersonReqInfo);
                // Each override only calls super and adds no handling of its own.
                sendHttpMsg(nsEditPersonInfoReq, new NSEditPersonInfoRsp() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
                break;
            case 1204:
                if (msg.obj instanceof NSEditPersonInfoRsp) {
                    NSEditPersonInfoRsp obj = (NSEditPersonInfoRsp) msg.obj;
                    if (obj.isOK()) {
                        // The callback is optional; without one, success just closes the page.
                        if (callback != null) {
                            callback.onSettingChanged();
                        }
                        closeFragment();
                    } else {
                        String errorMsg = obj.getResultMessage();
                        // A null or empty server message still shows a toast, with empty text.
                        NSToast.show(NSStringUtils.isEmpty(errorMsg) ? "" : errorMsg);
                    }
                }
                break;
        }
    }

    private void refreshItem() {
        // Posting defers the update to the view's message queue; clear and then addAll replace the
        // adapter's contents with the current list.
        nsMorePersonSettingEnumRecy.post(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                adapter.addAll(personEnumInfos);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
