/*
 * Shows the messages of one chat session that match a file-name search, and opens a file download
 * screen when a row is tapped. onCreateView binds the views, reads the session's member info from
 * the bundle, sets up the list and listeners, then runs a first query with an empty keyword. Each
 * edit of the search box stores the trimmed text in keyWord and reschedules searchRunnable 500 ms
 * later on the fragment's handler. refreshItem cancels any query still running, queries by session
 * account and keyWord, stamps the keyword on each result and replaces the adapter contents.
 * mMemberInfo must be set before the first refreshItem, because the query reads its IM account.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.listener.NSOnItemViewClickListener;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.rx.NSSingleObserver;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.view.NSSearchEditText;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.recyclerview.adapter.NSLRecyclerViewAdapter;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;
import com.obvivex.appnest.message.adapter.NSChatFileMainAdapter;
import com.obvivex.appnest.message.bean.msg.NSFileDownLoad;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class NSChatFileMainFragment extends NSBaseBackFragment {
    /**
     * ButterKnife binding created in initView; it holds the view fields filled by the generated
     * binding class.
     */
    Unbinder unbinder;
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_im_chat_file_main_fragment_edit_search)
    NSSearchEditText etSearch;
    @BindView(R2.id.ns_im_chat_file_main_fragment_recy)
    NSRefreshRecyclerView nsImChatFileMainFragmentRecy;
    @BindView(R2.id.ns_im_chat_file_main_fragment_none)
    TextView nsImChatFileMainFragmentNone;
    private NSChatFileMainAdapter adapter;
    /**
     * Taken from the bundle in initView; its IM account selects the session for every query, so
     * the bundle must carry an NSGetMemberRspInfo.
     */
    private NSGetMemberRspInfo mMemberInfo;
    /**
     * Trimmed search text, read by the query on each refresh; it starts empty, so the first query
     * in onCreateView runs with "".
     */
    private String keyWord = "";
    /**
     * Latest query subscription; keeping it lets refreshItem cancel an older search so its late
     * result cannot overwrite a newer one.
     */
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
                // Trimming makes " pdf " and "pdf" run the same search; whitespace-only text
                // becomes "".
                keyWord = editable.toString().trim();
                // Debounce the search while the user is typing
                if(getHandler() != null){
                    // Removing before posting debounces: typing "a", "ab", "abc" less than 500 ms
                    // apart cancels each pending run, so only "abc" is searched, 500 ms after the
                    // last key.
                    getHandler().removeCallbacks(searchRunnable);
                    getHandler().postDelayed(searchRunnable, 500);
                }
            }

        }
    };

    private Runnable searchRunnable=new Runnable() {
        @Override
        public void run() {
            // The handler can be gone by the time the delayed run fires; querying then would touch
            // views that no longer exist.
            if(getHandler() == null){
                return;
            }
            refreshItem();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Calls setUserVisibleHint(true) again on each resume while visible, so whatever the base
        // class does on that call repeats when the fragment comes back.
        if(getUserVisibleHint()){
            setUserVisibleHint(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_chat_file_main_fragment, container, false);
        initView(view);
        // Must follow initView, which sets mMemberInfo and the adapter that the query and its
        // result handler use.
        refreshItem();
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);

        // Without a bundle object mMemberInfo stays null; with one, the cast assumes it is an
        // NSGetMemberRspInfo.
        if (null != mNSBaseBundleInfo) {
            mMemberInfo = ((NSGetMemberRspInfo) mNSBaseBundleInfo);
        }

        nsTitleBar.title.setText(R.string.ns_im_chat_file_main_title);
        nsImChatFileMainFragmentRecy.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new NSChatFileMainAdapter(mActivity);
        // The list adapter is wrapped; data changes are made on the inner adapter and notified
        // there.
        nsImChatFileMainFragmentRecy.setAdapter(new NSLRecyclerViewAdapter(adapter));
        nsImChatFileMainFragmentRecy.setRefreshProgressStyle(-1);
        // Load-more is off because a single query returns every match for the keyword.
        nsImChatFileMainFragmentRecy.setLoadMoreEnabled(false);
        nsImChatFileMainFragmentRecy.setNoPullDownRefresh(false);
        adapter.setOnItemViewClickListener(new NSOnItemViewClickListener() {
            @Override
            public void onItemViewClick(Object parent, View view, int pos) {
                hideSoftInput();
                NSFileDownLoad fileDownLoad = new NSFileDownLoad();
                // The click listener receives the tapped message as parent; the cast relies on the
                // adapter passing it that way.
                NSIMCommNormalMessage message = (NSIMCommNormalMessage) parent;
                fileDownLoad.setMessage(message);
                fileDownLoad.setLongClick(false);
                NSRouter.navigateToFragment("/message/appnest/filedown/fragment", fileDownLoad);
            }
        });

        // Closing the keyboard on fling frees screen space while scrolling; returning false lets
        // the RecyclerView perform the fling itself.
        nsImChatFileMainFragmentRecy.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                NSKeyboardUtil.closeKeyboard(mActivity);
                return false;
            }
        });

        etSearch.setTipString(getString(R.string.ns_im_chat_file_search_hint));
        etSearch.addTextChangedListener(mTextWatcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; the search itself is driven by the text
                // watcher. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NSKeyboardUtil.closeKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NSKeyboardUtil.closeKeyboard(getActivity());
    }

    private void refreshItem() {

        // Cancel before starting, so only the newest keyword's result reaches the adapter.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = NSRxFactory.createSingle(new Callable<List<NSIMCommNormalMessage>>() {
            @Override
            public List<NSIMCommNormalMessage> call() throws Exception {
                List<NSIMCommNormalMessage> msgObjs = NSIMessageSqlManager.getInstance().queryByFileNameAndSession(mMemberInfo.getImAccount(), keyWord);
                // A null result becomes an empty list, so the loop below and the size check in
                // onSuccess need no null test.
                if (msgObjs == null) {
                    msgObjs = Collections.emptyList();
                }


                // Each result records the keyword it was found with.
                for (NSIMCommNormalMessage nsmsgOthObj : msgObjs) {
                    nsmsgOthObj.setKeyWord(keyWord);
                }

                return msgObjs;
            }
        }).compose(NSChatFileMainFragment.this.<List<NSIMCommNormalMessage>>bindToDestroy()).subscribeWith(new NSSingleObserver<List<NSIMCommNormalMessage>>() {
            @Override
            public void onSuccess(List<NSIMCommNormalMessage> value) {

                // The "none" label shows only when the result list is empty.
                if (value.size() == 0) {
                    nsImChatFileMainFragmentNone.setVisibility(View.VISIBLE);
                } else {
                    nsImChatFileMainFragmentNone.setVisibility(View.GONE);
                }
                // clear then addAll replaces the list instead of appending to the previous
                // search's rows.
                adapter.clear();
                adapter.addAll(value);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
