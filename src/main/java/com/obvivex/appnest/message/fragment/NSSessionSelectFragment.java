/*
 * Lets the user pick one or more existing chat sessions, or start a new chat from contacts, and
 * then sends the content carried in the fragment's bundle to them. Sessions are loaded from the
 * conversation store into a list adapter. In multi-select mode, picked sessions are also kept in a
 * horizontal panel adapter, and its contents, capped at MAX_SELECTED, are what the confirm button
 * sends. A search child fragment reports picks back through onSelectionChanged, and removals made
 * in the panel are pushed back to it, so the list, the panel and the search stay in step. Every
 * completed pick goes through handleSelectionComplete, then a confirmation dialog, then a per-type
 * message builder and the message bridge, and finally close().
 */
package com.obvivex.appnest.message.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivex.appnest.base.bean.NSSendToIMBundleInfo;
import com.obvivex.appnest.base.common.NSApiCallback;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.manage.NSActivityManager;
import com.obvivex.appnest.base.message.bean.NSSendBaseMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendCloudFileMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendCloudImageMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendFileMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendImageMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendLinkMsgInfo;
import com.obvivex.appnest.base.message.bean.NSSendTextMsgInfo;
import com.obvivex.appnest.base.message.listener.NSSendCallBackListener;
import com.obvivex.appnest.base.model.NSAbilities;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.mvp.interactor.NSLoginFragmentInteractor;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSContactSelector;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.rx.NSSingleObserver;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.imsdk.net.model.NSIMGlobal;
import com.obvivex.appnest.imsdk.net.util.NSIMUtil;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.activity.NSShareMessageActivity;
import com.obvivex.appnest.message.adapter.NSSessionSelectAdapter;
import com.obvivex.appnest.message.adapter.NSSessionSelectPanelAdapter;
import com.obvivex.appnest.message.bridge.NSMessageBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the search listener so that picks made in NSSessionSearchFragment, which is loaded
 * over R.id.container, are merged into this fragment's list and panel.
 */
public class NSSessionSelectFragment extends NSBaseBackFragment implements NSSessionSearchFragment.SessionSearchListener {

    /**
     * Cap on the multi-select panel. With 9 sessions chosen, tapping a tenth unselected one shows
     * a tip instead of adding it, while tapping an already chosen one still removes it.
     */
    static final int MAX_SELECTED = 9;
    private RecyclerView recyclerView;

    private View chooserView;
    private RecyclerView chooserRecyclerView;
    private TextView confirmView;

    private NSTitleBar nsTitleBar;

    /**
     * Set once in onCreate from the base bundle. While it is null, every completed selection is
     * ignored and nothing is sent.
     */
    private NSSendToIMBundleInfo bundleInfo;

    private View searchBar;
    private View createChatView;

    private NSSessionSelectAdapter adapter;

    private NSSessionSelectPanelAdapter panelAdapter;

    /**
     * Optional and may stay null. For most message types it is handed to the bridge; for
     * IM_MESSAGE it is called here directly with code 0 right after the send call.
     */
    private NSSendCallBackListener sendMessageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast without a type check, so the fragment must be started with an NSSendToIMBundleInfo
        // or with no bundle at all.
        bundleInfo = (NSSendToIMBundleInfo) mNSBaseBundleInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here. Adapters and listeners are attached in onActivityCreated,
        // which relies on these fields already being set.
        View view = inflater.inflate(R.layout.ns_im_session_select_fragment, container, false);
        nsTitleBar = view.findViewById(R.id.ns_titlebar);
        nsTitleBar.initTitleBar(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        createChatView = view.findViewById(R.id.create_chat);
        chooserView = view.findViewById(R.id.chooser);
        chooserRecyclerView = view.findViewById(R.id.chooser_list_view);
        confirmView = view.findViewById(R.id.confirm);
        searchBar = view.findViewById(R.id.et_search);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBar();
        adapter = new NSSessionSelectAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.ns_sdk_divider));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // In multi mode a tap toggles the item and mirrors the change into the panel. In single
        // mode the tap completes the selection at once with just that session.
        adapter.setListener(new NSSessionSelectAdapter.OnSessionSelectedListener() {
            @Override
            public void onSelected(NSSessionSelectAdapter.SessionItem sessionItem) {
                if (adapter.isMultiModeEnabled()) {
                    // Deselecting is always allowed; selecting is allowed only while the panel
                    // holds fewer than MAX_SELECTED. For example, with 8 in the panel a ninth is
                    // added, and with 9 the tip is shown.
                    if (sessionItem.isSelected() || panelAdapter.getItemCount() < MAX_SELECTED) {
                        sessionItem.setSelected(!sessionItem.isSelected());
                        adapter.notifyDataSetChanged();
                        if (sessionItem.isSelected()) {
                            panelAdapter.add(sessionItem.getThreadInfo());
                        } else {
                            panelAdapter.remove(sessionItem.getThreadInfo());
                        }
                        // Called after every panel change so that the chooser's visibility and the
                        // count on the confirm label match the panel.
                        updateChooser();
                    } else {
                        NSToast.show(R.string.ns_im_max_session_select_tips);
                    }
                } else {
                    handleSelectionComplete(Collections.singletonList(sessionItem.getThreadInfo()));
                }
            }
        });

        panelAdapter = new NSSessionSelectPanelAdapter();
        chooserRecyclerView.setAdapter(panelAdapter);
        chooserRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.HORIZONTAL, false));
        panelAdapter.setOnItemClickListener(new NSSessionSelectPanelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NSIThreadInfo session) {
                // Tapping a panel entry removes it from the panel and clears its mark in the main
                // list.
                panelAdapter.remove(session);
                adapter.unselectItem(session);
                updateChooser();
                // The search child may not be open. When it is, it is told about the removal so
                // its own selection marks match.
                NSSessionSearchFragment fragment = findChildFragment(NSSessionSearchFragment.class);
                if (fragment != null) {
                    fragment.handleUnselection(session);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends exactly what the panel holds, in panel order.
                handleSelectionComplete(panelAdapter.getData());
            }
        });

        createChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectContact();
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the ids of the sessions already chosen, together with the current mode,
                // so the search can start with the same selection.
                List<NSIThreadInfo> selected = panelAdapter.getData();
                long[] ids = new long[selected.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = selected.get(i).getThread_sessionId();
                }
                // Loaded as a child over R.id.container; onBackPressedSupport pops it before
                // leaving this fragment.
                loadRootFragment(R.id.container, NSSessionSearchFragment.newInstance(adapter.isMultiModeEnabled(), ids));
            }
        });
        // Without the IM ability, no sessions are loaded: a toast is shown and the screen closes
        // at once.
        if (hasImAbility()) {
            loadSessions();
        } else {
            NSToast.show(getString(R.string.ns_sdk_im_disabled));
            close();
        }
    }

    /**
     * True only when abilities exist and the IM ability equals 1. Null abilities or any other
     * value give false.
     */
    boolean hasImAbility() {
        NSAbilities abilities = NSGlobalSet.getInstance().getAbilities();
        return abilities != null && abilities.getImAbility() == 1;
    }

    private void setupTitleBar() {
        nsTitleBar.title.setText(R.string.ns_im_select_contact_str);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setText(R.string.ns_im_multi_select);
        // Toggles between single and multi mode. Creating a new chat is disabled while multi mode
        // is on.
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setMultiModeEnabled(!adapter.isMultiModeEnabled());
                createChatView.setEnabled(!adapter.isMultiModeEnabled());
                if (!adapter.isMultiModeEnabled()) {
                    // Leaving multi mode empties the panel and hides the chooser, so no earlier
                    // picks carry over to a later multi session.
                    panelAdapter.clear();
                    updateChooser();
                    nsTitleBar.rightText.setText(R.string.ns_im_multi_select);
                } else {
                    nsTitleBar.rightText.setText(R.string.ns_im_single_select);
                }
            }
        });
    }

    public void setSendCallBackListener(NSSendCallBackListener listener) {
        this.sendMessageListener = listener;
    }


    @Override
    public void onLeftButtonClick() {
        // The title bar's back button uses the same exit path as finishing a send.
        close();
    }

    private void loadSessions() {
        // Builds the session list once from the conversation store and hands the result to the
        // adapter through the Single's onSuccess.
        NSRxFactory.createSingle(new Callable<List<NSSessionSelectAdapter.SessionItem>>() {
            @Override
            public List<NSSessionSelectAdapter.SessionItem> call() {
                List<NSIThreadInfo> list = NSConversationSqlManager.getInstance().getAllChatSessionList();
                // A null query result is treated as empty, so the list still receives the fixed
                // entry below.
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<NSSessionSelectAdapter.SessionItem> data = new ArrayList<>();
                boolean find = false;
                for (NSIThreadInfo session : list) {
                    NSSessionSelectAdapter.SessionItem sessionItem = new NSSessionSelectAdapter.SessionItem(session);
                    data.add(sessionItem);
                    // 9999 是文件传输助手的会话 ID
                    if (session.getThread_sessionId() == 9999L) {
                        find = true;
                    }
                }
                // When no stored session has id 9999, a fixed entry is made with that id and type
                // 0 (not a group) and put first. When one is found, it keeps its position from the
                // query.
                if (!find) {
                    NSIThreadInfo sessionInfo = new NSIThreadInfo();
                    sessionInfo.setSessionName(NSIMUtil.getString(R.string.ns_im_pc_fileupload_assistant_str));
                    sessionInfo.setThread_sessionId(9999L);
                    sessionInfo.setSessionType(0);
                    data.add(0, new NSSessionSelectAdapter.SessionItem(sessionInfo));
                }
                return data;
            }
        }).compose(this.<List<NSSessionSelectAdapter.SessionItem>>bindToDestroy()).subscribe(new NSSingleObserver<List<NSSessionSelectAdapter.SessionItem>>() {
            @Override
            public void onSuccess(List<NSSessionSelectAdapter.SessionItem> data) {
                // Replaces the adapter's data in a single call.
                adapter.setData(data);
            }
        });
    }

    private void updateChooser() {
        // With 3 sessions in the panel, the chooser is shown and the confirm label is formatted
        // with 3. With 0 it is hidden.
        int count = panelAdapter.getItemCount();
        if (count > 0) {
            chooserView.setVisibility(View.VISIBLE);
            confirmView.setText(getString(R.string.ns_im_ok_and_count, panelAdapter.getItemCount()));
        } else {
            chooserView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectionChanged(NSSessionSelectAdapter.SessionItem session) {
        // A null report from the search fragment is ignored.
        if (session == null) {
            return;
        }

        if (adapter.isMultiModeEnabled()) {
            // Matches on the thread session id rather than the object and updates only the first
            // match, so the main list shows the mark set in search.
            for (NSSessionSelectAdapter.SessionItem item : adapter.getData()) {
                if (item.getThreadInfo().getThread_sessionId() == session.getThreadInfo().getThread_sessionId()) {
                    item.setSelected(session.isSelected());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // The panel follows the reported state: added when selected, removed otherwise.
            if (session.isSelected()) {
                panelAdapter.add(session.getThreadInfo());
            } else {
                panelAdapter.remove(session.getThreadInfo());
            }
            updateChooser();
        } else {
            // In single mode, a pick made in search completes the selection just as a tap in the
            // main list does.
            handleSelectionComplete(Collections.singletonList(session.getThreadInfo()));
        }
    }

    public void close() {
        // Pops back within the app in the normal case. When opened from a third-party app or
        // hosted in NSShareMessageActivity, the whole activity is finished instead.
        if (!NSLoginFragmentInteractor.sFromThirdPartyApp && !(mActivity instanceof NSShareMessageActivity)) {
            pop();
        } else {
            // The flag is static and reset here, so a later opening from inside the app takes the
            // pop path.
            NSLoginFragmentInteractor.sFromThirdPartyApp = false;
            //MainActivity 不存在时结束整个任务
            if (NSActivityManager.getScreenManager().getMainActivity() == null) {
                // finishAndRemoveTask exists only from API 21, so older devices fall back to
                // finishAffinity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.finishAndRemoveTask();
                } else {
                    mActivity.finishAffinity();
                }
            } else {
                mActivity.finish();
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // An open search child is popped first and consumes the back press; only then does the
        // default back handling run.
        if (getTopChildFragment() != null) {
            popChild();
            return true;
        }
        return super.onBackPressedSupport();
    }

    private void selectContact() {
        NSContactSelectorParam param = new NSContactSelectorParam();
        // The selector always allows several contacts. One pick opens a direct chat, and more than
        // one create a group.
        param.setMultiMode(true);
        NSPolicy nsPolicy = NSGlobalSet.getInstance().getPolicy();
        if (nsPolicy != null) {
            // The current user is excluded below and added back when a group is created, so
            // selection is capped one under the group limit. For example, a limit of 200 allows
            // 199 picks plus the creator. With no policy, the selector's own limit applies.
            param.setMaxSelection(nsPolicy.getImGroupLimit() - 1);
        }

        NSContactSelectorParam.NSContactIDs checkedContacts = new NSContactSelectorParam.NSContactIDs();
        // Hides the logged-in user from the contact choices.
        checkedContacts.addLoginId(NSGlobalSet.getInstance().getUserInfo().getLoginId());
        param.setIgnoredContacts(checkedContacts);
        NSContactSelector.show(mActivity, this, param, new NSContactSelector.OnContactSelectListener() {
            @Override
            public void onContactSelect(List<NSMemberInfo> contacts, List<NSDepartmentInfo> depts) {
                if (contacts.size() > 0) {
                    // A single contact becomes a direct session, type 0, whose session id is the
                    // contact's IM account, with no group created.
                    if (contacts.size() == 1) {
                        NSMemberInfo contact = contacts.get(0);
                        NSIThreadInfo threadInfo = new NSIThreadInfo();
                        threadInfo.setThread_sessionId(contact.getImAccount());
                        threadInfo.setSessionName(contact.getUsername());
                        threadInfo.setSessionType(0);
                        threadInfo.setReceiverPositionLevel(contact.getPositionLevel());
                        handleSelectionComplete(Collections.singletonList(threadInfo));
                    } else {
                        // Two or more contacts: a group is created through the bridge, and the
                        // progress bar stays up until its callback.
                        showProgressBar();
                        NSMemberInfo me = new NSMemberInfo();
                        me.setImAccount(NSIMGlobal.getInstance().getmAccountid());
                        me.setUsername(NSIMGlobal.getInstance().getLoginUserName());
                        // Appends the current user so the new group includes its creator.
                        contacts.add(me);
                        NSMessageBridge.getInstance().goCreateGroup(NSSessionSelectFragment.this, contacts, new NSApiCallback<NSIThreadInfo>() {
                            @Override
                            public void onSuccess(NSIThreadInfo session) {
                                // The newly created group becomes the single send target.
                                handleSelectionComplete(Collections.singletonList(session));
                                hideProgressBar();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // On failure the progress bar is hidden and nothing is sent; the
                                // fragment stays open.
                                hideProgressBar();
                            }
                        });
                    }
                }
            }
        });
    }

    private void handleSelectionComplete(final List<NSIThreadInfo> sessions) {
        // Does nothing without bundle content or with an empty list.
        if (bundleInfo == null) {
            return;
        }
        if (sessions.size() > 0) {
            sendMessage(sessions);
        }
    }

    private void sendMessage(final List<NSIThreadInfo> sessions) {
        // Nothing is sent until the dialog is confirmed. Cancelling leaves the fragment open with
        // the selection unchanged.
        showConfirmDialog(sessions, new Runnable() {
            @Override
            public void run() {
                // Dispatches on the bundle's message type. A builder that returns an empty list
                // causes its send call to be skipped, and unlisted types send nothing.
                switch (bundleInfo.getMessageType()) {
                    case IM_MESSAGE: {
                        List<NSSendBaseMsgInfo> msgInfoList = createIMMessageInfos(sessions);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendIMMessage(msgInfoList, bundleInfo.getImMessages());
                            // IM messages report success here with code 0 as soon as the bridge
                            // call returns, instead of passing the listener to the bridge.
                            if (sendMessageListener != null) {
                                sendMessageListener.onResult(0, "");
                            }
                        }
                        break;
                    }
                    case PLAIN_TEXT: {
                        List<NSSendTextMsgInfo> msgInfoList = createTextMessageInfos(sessions, bundleInfo);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendTextMessage(msgInfoList, sendMessageListener);
                        }
                        break;
                    }
                    case LINK_TEXT: {
                        List<NSSendLinkMsgInfo> msgInfoList = createLinkMessageInfos(sessions, bundleInfo);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendLinkMessage(msgInfoList, sendMessageListener);
                        }
                        break;
                    }
                    case IMAGE: {
                        List<NSSendImageMsgInfo> msgInfoList = createImageMessageInfos(sessions, bundleInfo);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendImageMessage(msgInfoList, sendMessageListener);
                        }
                        break;
                    }
                    case FILE: {
                        List<NSSendFileMsgInfo> msgInfoList = createFileMessageInfos(sessions, bundleInfo);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendFileMessage(msgInfoList, sendMessageListener);
                        }
                        break;
                    }
                    case CLOUD_FILE: {
                        List<NSSendCloudFileMsgInfo> msgInfoList = createCloudFileMessageInfos(sessions, bundleInfo);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendCloudFileMessage(msgInfoList, sendMessageListener);
                        }
                        break;
                    }
                    case CLOUD_IMAGE: {
                        List<NSSendCloudImageMsgInfo> msgInfoList = createCloudImageMessageInfos(sessions, bundleInfo);
                        if (msgInfoList.size() > 0) {
                            NSMessageBridge.getInstance().sendCloudImageMessage(msgInfoList, sendMessageListener);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The chat is opened after sending only when there is a single target and the
                // bundle asks for it.
                if (sessions.size() == 1) {
                    if (bundleInfo.isOpenChatAfterSend()) {
                        NSMessageBridge.getInstance().goMessageChatActivityByThreadInfo(sessions.get(0), false, NSRouter.OpenTarget._BLANK);
                    }
                }
                // Runs after any confirmed send, whatever the type and even when nothing was sent.
                close();
            }
        });
    }

    /**
     * Builds only addressing for each session. The message content itself is passed separately to
     * the bridge as bundleInfo.getImMessages().
     */
    private List<NSSendBaseMsgInfo> createIMMessageInfos(final List<NSIThreadInfo> sessions) {
        List<NSSendBaseMsgInfo> msgInfoList = new ArrayList<>();
        for (NSIThreadInfo session : sessions) {
            NSSendBaseMsgInfo sendMsg = new NSSendBaseMsgInfo();
            sendMsg.setReceiver(session.getThread_sessionId());
            sendMsg.setReceiverName(session.getSessionName());
            // Session type 1 marks a group. A receiver position level is copied only for direct
            // sessions that have one, and the same rule is used in every builder below.
            sendMsg.setGroupMsg(session.getSessionType() == 1);
            if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
            }
            msgInfoList.add(sendMsg);
        }
        return msgInfoList;
    }

    /**
     * One text message per session, all with the same bundle text.
     */
    private List<NSSendTextMsgInfo> createTextMessageInfos(final List<NSIThreadInfo> sessions, NSSendToIMBundleInfo bundleInfo) {
        List<NSSendTextMsgInfo> msgInfoList = new ArrayList<>();
        for (NSIThreadInfo session : sessions) {
            NSSendTextMsgInfo sendMsg = new NSSendTextMsgInfo(session.getThread_sessionId(), session.getSessionName(),
                    session.getSessionType() == 1, bundleInfo.getText());
            if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
            }
            msgInfoList.add(sendMsg);
        }
        return msgInfoList;
    }

    /**
     * One link message per session, each carrying the bundle's subject, description, image URL and
     * URL.
     */
    private List<NSSendLinkMsgInfo> createLinkMessageInfos(final List<NSIThreadInfo> sessions, NSSendToIMBundleInfo bundleInfo) {
        List<NSSendLinkMsgInfo> msgInfoList = new ArrayList<>();
        for (NSIThreadInfo session : sessions) {
            NSSendLinkMsgInfo sendMsg = new NSSendLinkMsgInfo(session.getThread_sessionId(), session.getSessionName(),
                    session.getSessionType() == 1, bundleInfo.getSubject(), bundleInfo.getDescription(),
                    bundleInfo.getImageUrl(), bundleInfo.getUrl());
            if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
            }
            msgInfoList.add(sendMsg);
        }
        return msgInfoList;
    }

    private List<NSSendFileMsgInfo> createFileMessageInfos(final List<NSIThreadInfo> sessions, NSSendToIMBundleInfo bundleInfo) {
        List<NSSendFileMsgInfo> msgInfoList = new ArrayList<>();
        // One message per session per path. For example, 2 sessions and 3 paths give 6 messages.
        // Null or empty paths give an empty list, so nothing is sent.
        List<String> filePaths = bundleInfo.getFilePaths();
        if (filePaths != null && filePaths.size() > 0) {
            for (NSIThreadInfo session : sessions) {
                for (String filePath : filePaths) {
                    NSSendFileMsgInfo sendMsg = new NSSendFileMsgInfo(session.getThread_sessionId(), session.getSessionName(),
                            session.getSessionType() == 1, filePath);
                    if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                        sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
                    }
                    msgInfoList.add(sendMsg);
                }
            }
        }
        return msgInfoList;
    }

    /**
     * Same per-session, per-path expansion as for files, but building image messages.
     */
    private List<NSSendImageMsgInfo> createImageMessageInfos(final List<NSIThreadInfo> sessions, NSSendToIMBundleInfo bundleInfo) {
        List<NSSendImageMsgInfo> msgInfoList = new ArrayList<>();
        List<String> filePaths = bundleInfo.getFilePaths();
        if (filePaths != null && filePaths.size() > 0) {
            for (NSIThreadInfo session : sessions) {
                for (String filePath : filePaths) {
                    NSSendImageMsgInfo sendMsg = new NSSendImageMsgInfo(session.getThread_sessionId(), session.getSessionName(),
                            session.getSessionType() == 1, filePath);
                    if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                        sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
                    }
                    msgInfoList.add(sendMsg);
                }
            }
        }
        return msgInfoList;
    }

    /**
     * One message per session, with the same cloud file id, size and name for each.
     */
    private List<NSSendCloudFileMsgInfo> createCloudFileMessageInfos(final List<NSIThreadInfo> sessions, NSSendToIMBundleInfo bundleInfo) {
        List<NSSendCloudFileMsgInfo> msgInfoList = new ArrayList<>();
        for (NSIThreadInfo session : sessions) {
            NSSendCloudFileMsgInfo sendMsg = new NSSendCloudFileMsgInfo(session.getThread_sessionId(), session.getSessionName(),
                    session.getSessionType() == 1, bundleInfo.getCloudFileId(),
                    bundleInfo.getCloudFileSize(), bundleInfo.getCloudFileName());
            if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
            }
            msgInfoList.add(sendMsg);
        }
        return msgInfoList;
    }

    /**
     * Same fields as the cloud file builder, but producing cloud image messages.
     */
    private List<NSSendCloudImageMsgInfo> createCloudImageMessageInfos(final List<NSIThreadInfo> sessions, NSSendToIMBundleInfo bundleInfo) {
        List<NSSendCloudImageMsgInfo> msgInfoList = new ArrayList<>();
        for (NSIThreadInfo session : sessions) {
            NSSendCloudImageMsgInfo sendMsg = new NSSendCloudImageMsgInfo(session.getThread_sessionId(), session.getSessionName(),
                    session.getSessionType() == 1, bundleInfo.getCloudFileId(),
                    bundleInfo.getCloudFileSize(), bundleInfo.getCloudFileName());
            if (!sendMsg.isGroupMsg() && session.getReceiverPositionLevel() != null) {
                sendMsg.setReceiverPositionLevel(session.getReceiverPositionLevel());
            }
            msgInfoList.add(sendMsg);
        }
        return msgInfoList;
    }

    private void showConfirmDialog(List<NSIThreadInfo> sessions, final Runnable runnable) {
        // The generic confirmation text is used for several targets. A single target gets group or
        // contact wording that includes its session name.
        String text = getString(R.string.ns_im_message_confirm_send);
        if (sessions.size() == 1) {
            NSIThreadInfo session = sessions.get(0);
            if (session.getSessionType() == 1) {
                text = getString(R.string.ns_im_message_send_to_group, session.getSessionName());
            } else {
                text = getString(R.string.ns_im_message_send_to_contact, session.getSessionName());
            }
        }
        // Only the positive button runs the send. The negative button has no listener and only
        // dismisses the dialog.
        new AlertDialog.Builder(mActivity)
                .setTitle(null)
                .setMessage(text)
                .setPositiveButton(R.string.ns_sdk_str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runnable.run();
                    }
                })
                .setNegativeButton(R.string.ns_sdk_str_cancel, null)
                .create().show();
    }
}
