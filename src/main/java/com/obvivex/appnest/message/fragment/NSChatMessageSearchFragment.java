/*
 * Searches message text within one conversation, after being opened from a global search with a
 * member info carrying a preset keyword and user name. initView puts that keyword into the search
 * box, which fires the text watcher and schedules a debounced query; onResume focuses the box and
 * shows the keyboard. refreshItem cancels any running query, then either clears the list for an
 * empty keyword or queries by session and keyword and replaces the adapter contents. Tapping a
 * result builds the target chat's member info and posts an event on EventBus to open that chat at
 * the message. Cancel closes this fragment, and also a preceding global search fragment.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.rx.NSSingleObserver;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;
import com.obvivex.appnest.message.adapter.NSChatMessageSearchAdapter;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>描述：全文搜索跳转到聊天记录的 fragment<p>
 */
public class NSChatMessageSearchFragment extends NSBaseBackFragment {

    @BindView(R2.id.et_search)
    NSSearchEditText etSearch;
    @BindView(R2.id.iv_clear_text)
    ImageView ivClearText;
    @BindView(R2.id.tv_cancel)
    TextView tvCancel;
    @BindView(R2.id.ns_im_chat_message_search_fragment_name)
    TextView nsImChatMessageSearchFragmentName;
    @BindView(R2.id.ns_im_chat_message_search_fragment_name_Rl)
    RelativeLayout nsImChatMessageSearchFragmentNameRl;
    @BindView(R2.id.ns_im_chat_message_search_fragment_recy)
    NSRefreshRecyclerView nsImChatMessageSearchFragmentRecy;
    @BindView(R2.id.ns_im_chat_message_search_fragment_none)
    TextView nsImChatMessageSearchFragmentNone;
    /**
     * Binding created in initView and released in onDestroyView.
     */
    Unbinder unbinder;
    Unbinder unbinder1;
    /**
     * Carries the session's IM account, the preset keyword and the user name; initView reads its
     * keyword field directly, so it must be present.
     */
    private NSGetMemberRspInfo mMemberInfo;
    /**
     * Trimmed search text; an empty value makes refreshItem skip the query.
     */
    private String keyWord = "";
    private NSChatMessageSearchAdapter adapter;
    private Disposable disposable;

    private TextWatcher mTextWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(editable != null){
                keyWord = editable.toString().trim();
                // The clear icon is visible only while the trimmed text is non-empty, so
                // whitespace-only input hides it.
                if(TextUtils.isEmpty(keyWord)){
                    ivClearText.setVisibility(View.GONE);
                }else{
                    ivClearText.setVisibility(View.VISIBLE);
                }
                // Debounce the search while the user is typing
                if(getHandler() != null){
                    // Removing before posting keeps one pending search: keys typed less than 500
                    // ms apart give one query for the final text.
                    getHandler().removeCallbacks(searchRunnable);
                    getHandler().postDelayed(searchRunnable, 500);
                }
            }

        }
    };

    private Runnable searchRunnable=new Runnable() {
        @Override
        public void run() {
            // The delayed run can arrive after the handler is gone; it then skips the refresh.
            if(getHandler() == null){
                return;
            }
            refreshItem();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()){
            setUserVisibleHint(true);
            // Focus and keyboard are requested on every resume while visible, so the user can type
            // at once.
            etSearch.requestFocus();
            showSoftInput(etSearch);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_chat_message_search_fragment, container, false);
        // No refreshItem here; the first search comes from the setText at the end of initView,
        // through the text watcher.
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        // If no bundle object is present, mMemberInfo stays null.
        if (null != mNSBaseBundleInfo) {
            mMemberInfo = ((NSGetMemberRspInfo) mNSBaseBundleInfo);
        }

        // Hidden at start; the watcher shows it once text is entered.
        ivClearText.setVisibility(View.GONE);
        etSearch.setTipString(getString(R.string.ns_im_chat_message_search_hint));
        etSearch.addTextChangedListener(mTextWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard; searching happens through the watcher.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NSKeyboardUtil.closeKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        // With a non-empty preset keyword the header row shows the "show before" string followed
        // by the user name; otherwise the header row is hidden.
        keyWord = mMemberInfo.keyword;
        if (keyWord != null && keyWord.length() > 0) {
            nsImChatMessageSearchFragmentNameRl.setVisibility(View.VISIBLE);
            nsImChatMessageSearchFragmentName.setText(getResources().getString(R.string.ns_im_chat_message_search_show_before) + mMemberInfo.getUsername());
        } else {
            nsImChatMessageSearchFragmentNameRl.setVisibility(View.GONE);
        }

        nsImChatMessageSearchFragmentRecy.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new NSChatMessageSearchAdapter(mActivity);
        nsImChatMessageSearchFragmentRecy.setAdapter(new NSLRecyclerViewAdapter(adapter));
        nsImChatMessageSearchFragmentRecy.setRefreshProgressStyle(-1);

        nsImChatMessageSearchFragmentRecy.setLoadMoreEnabled(false);
        nsImChatMessageSearchFragmentRecy.setNoPullDownRefresh(false);

        nsImChatMessageSearchFragmentRecy.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                NSKeyboardUtil.closeKeyboard(mActivity);
                return false;
            }
        });
        // Tapping a row passes its message to goMessageChatActivity.
        adapter.setOnItemViewClickListener(new NSOnItemViewClickListener() {
            @Override
            public void onItemViewClick(Object parent, View view, int pos) {
                goMessageChatActivity(parent);
            }
        });

        // Set last, after the adapter and listeners exist, because it fires the watcher: a preset
        // "hello" sets keyWord to "hello", shows the clear icon and schedules a search 500 ms
        // later.
        if (keyWord != null && keyWord.length() > 0) {
            etSearch.setText(keyWord);
        }
    }

    private void goMessageChatActivity(Object parent) {
        // The adapter passes the tapped message as parent; the cast relies on that.
        NSIMCommNormalMessage nsimCommNormalMessage = (NSIMCommNormalMessage) parent;
        NSIThreadInfo nsIThreadInfo = new NSIThreadInfo();

        // The empty thread info is handed over with the message, and the session id and name used
        // below are read back from it.
        NSConversationSqlManager.getInstance().processSessionName(nsimCommNormalMessage, nsIThreadInfo);

        // Member info for the target chat: the session id as IM account, the session name as user
        // name, and the message's group flag.
        NSGetMemberRspInfo nsGetMemberRspInfo = new NSGetMemberRspInfo();
        nsGetMemberRspInfo.setImAccount(nsIThreadInfo.getThread_sessionId());
        nsGetMemberRspInfo.setUsername(nsIThreadInfo.getSessionName());
        nsGetMemberRspInfo.setFromGroup(nsimCommNormalMessage.getIsgroup());

        // This fragment does not open the chat itself; it posts an event with type SEARCH,
        // carrying the member info and the message, on the default EventBus.
        NSStartMessageChatActivityEvent nsStartContactsInfoFragmentEvent = new NSStartMessageChatActivityEvent(NSStartMessageChatActivityEvent.FromType.SEARCH);
        nsStartContactsInfoFragmentEvent.setMemberRspInfo(nsGetMemberRspInfo);
        nsStartContactsInfoFragmentEvent.setMessageObj(nsimCommNormalMessage);
        EventBus.getDefault().post(nsStartContactsInfoFragmentEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message type falls to the default branch and is ignored.
        switch (msg.what) {
            default:
                break;
        }
    }

    private void refreshItem() {
        // Cancel first, so a slower earlier search cannot overwrite the result for the current
        // keyword.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // An empty keyword skips the database and goes to the branch that empties the list.
        if (!keyWord.equals("")) {
            disposable = NSRxFactory.createSingle(new Callable<List<NSIMCommNormalMessage>>() {
                @Override
                public List<NSIMCommNormalMessage> call() throws Exception {
                    List<NSIMCommNormalMessage> msgObjs = NSIMessageSqlManager.getInstance().queryByKeywordAndSession(mMemberInfo.getImAccount(), keyWord);
                    // A null result becomes an empty list, so the loop and the size check below
                    // need no null test.
                    if (msgObjs == null) {
                        msgObjs = Collections.emptyList();
                    }


                    // Each result records the keyword it matched.
                    for (NSIMCommNormalMessage nsmsgOthObj : msgObjs) {
                        nsmsgOthObj.setKeyWord(keyWord);
                    }

                    return msgObjs;
                }
            }).compose(NSChatMessageSearchFragment.this.<List<NSIMCommNormalMessage>>bindToDestroy()).subscribeWith(new NSSingleObserver<List<NSIMCommNormalMessage>>() {
                @Override
                public void onSuccess(List<NSIMCommNormalMessage> value) {
                    if (value.size() >0) {
                        nsImChatMessageSearchFragmentNone.setVisibility(View.GONE);
                    } else {
                        nsImChatMessageSearchFragmentNone.setVisibility(View.VISIBLE);
                    }
                    // clear then addAll replaces the old rows instead of appending to them.
                    adapter.clear();
                    adapter.addAll(value);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // With no keyword the list is emptied and the "none" label is shown.
            nsImChatMessageSearchFragmentNone.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }


    @OnClick(R2.id.iv_clear_text)
    public void onIvClearTextClicked() {
        // Setting "" fires the watcher, which hides the clear icon and schedules a refresh that
        // empties the list.
        etSearch.setText("");
    }

    @OnClick(R2.id.tv_cancel)
    public void onTvCancelClicked() {
        // When the previous fragment is the global search, it is closed as well, so cancel leaves
        // both screens.
        if (getPreFragment() != null && getPreFragment() instanceof NSGlobalSearchFragment) {
            ((NSBaseBackFragment) getPreFragment()).closeFragment();
        }
        closeFragment();
    }
}
