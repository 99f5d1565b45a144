/*
 * Lets the user pick folder members page by page and hands the picks to EventBus subscribers. The
 * members preselected in the bundle seed a shared selection set. initData then posts message 5639
 * to the handler, which sends a search request for currentPageIndex. The 1507 reply appends the
 * returned users to allMembers and gives both the list and the set to the adapter. Scrolling to
 * the bottom advances the page and posts 5639 again, and the confirm button shows the set's size
 * and, when tapped, posts the set as a list and closes the screen.
 */
package com.obvivex.appnest.document.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.adapter.NSFolderMemberSelectAdapter;
import com.obvivex.appnest.document.bean.NSDocUser;
import com.obvivex.appnest.document.bean.NSSearchDocumentUsersBundleInfo;
import com.obvivex.appnest.document.bean.NSSelectFolderMemberEvent;
import com.obvivex.appnest.document.net.NSSearchDocumentUsersReqEvent;
import com.obvivex.appnest.document.net.NSSearchDocumentUsersRsp;
import com.obvivex.appnest.document.net.NSSearchDocumentUsersRspInfo;
import com.obvivex.appnest.refreshlayout.Footer.NSLoadingView;
import com.obvivex.appnest.refreshlayout.NSRefreshListenerAdapter;
import com.obvivex.appnest.refreshlayout.NSTwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择文件夹管理员界面，分页加载文件夹成员
 */
public class NSFolderMemberSelectFragment extends NSBaseBackFragment {

    @BindView(R.id.ns_titlebar)
    NSTitleBar nsTitleBar;

    @BindView(R.id.delete_members)
    RecyclerView mDeleteMemberRecyclerView;
    @BindView(R.id.party_course_detail_congress_refresh)
    NSTwinklingRefreshLayout partyCourseDetailCongressRefresh;
    private NSFolderMemberSelectAdapter mDeleteMemberAdapter;
    /**
     * Members passed in through the bundle; initData copies them into mMemberSetSearched so they
     * count toward the selection before any page loads.
     */
    private List<NSGetMemberRspInfo> mMemberInfoListFromIm;
    private Context mContext;

    /**
     * Current selection, kept across all loaded pages. refreshTitle counts it and
     * onDeleteTextClicked sends it. Being a HashSet, a member counts once, as decided by
     * NSGetMemberRspInfo's equals and hashCode.
     */
    private Set<NSGetMemberRspInfo> mMemberSetSearched = new HashSet<>();
    /**
     * Every member loaded so far, in page order. Each successful reply appends to it, so the
     * adapter gets the full accumulated list rather than only the latest page.
     */
    private List<NSGetMemberRspInfo> allMembers = new ArrayList<>( );
    /**
     * Page of the next request, starting at 1. onLoadMore raises it before sending, and a failed
     * reply lowers it again.
     */
    private int currentPageIndex = 1;

    Unbinder unbinder;
    public NSSearchDocumentUsersBundleInfo nsSearchDocumentUsersBundleInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.ns_document_folder_member_select, container, false);
        // initView must run before initData, because the reply path uses the adapter and refresh
        // layout that initView binds.
        initView(view);
        initData();
        return attachToSwipeBack(view);
    }


    private void initView(View rootView) {
        ButterKnife.bind(this, rootView);

        nsTitleBar.initTitleBar(this);
        mDeleteMemberAdapter = new NSFolderMemberSelectAdapter(this);
        mDeleteMemberAdapter.setOnItemClickListener(mOnItemClickListener);
        mDeleteMemberRecyclerView.setAdapter(mDeleteMemberAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        mDeleteMemberRecyclerView.setLayoutManager(layoutManager);
        // Returning false hides the keyboard on any touch but leaves the event to the list, so
        // scrolling and item taps still work.
        mDeleteMemberRecyclerView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        // Pull-down refresh is off, so only the bottom load-more is used, with an NSLoadingView as
        // its footer.
        partyCourseDetailCongressRefresh.setEnableRefresh(false);
        final NSLoadingView loadView = new NSLoadingView(getContext());
        partyCourseDetailCongressRefresh.setBottomView(loadView);

        partyCourseDetailCongressRefresh.setOnRefreshListener(new NSRefreshListenerAdapter() {
            @Override
            public void onLoadMore(NSTwinklingRefreshLayout refreshLayout) {
                // The page index is advanced before the request is sent. A failed request steps it
                // back, so the next load-more asks for the same page again.
                currentPageIndex++;

                getHandler().sendEmptyMessage(5639);
            }

            @Override
            public void onLoadmoreCanceled() {
                super.onLoadmoreCanceled();
            }
        });

        nsTitleBar.leftImage.setVisibility(View.GONE);
        nsTitleBar.leftText.setVisibility(View.VISIBLE);
        nsTitleBar.title.setText(R.string.ns_document_add_admin);
        nsTitleBar.rightText.setVisibility(View.VISIBLE);
        nsTitleBar.rightText.setText(R.string.ns_sdk_str_ok);

        // Starts disabled; only refreshTitle turns it on, once the selection set is non-empty.
        nsTitleBar.rightText.setEnabled(false);
        nsTitleBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteTextClicked();
            }
        });
    }

    protected void initData() {
        // The bundle comes from the base class. If it is absent or of another type, nothing is
        // stored and no request is made, and the 5639 case relies on this branch because it reads
        // nsSearchDocumentUsersBundleInfo.folderId.
        if (mNSBaseBundleInfo != null
                && mNSBaseBundleInfo instanceof NSSearchDocumentUsersBundleInfo) {
            nsSearchDocumentUsersBundleInfo = (NSSearchDocumentUsersBundleInfo) mNSBaseBundleInfo;
            mMemberInfoListFromIm = nsSearchDocumentUsersBundleInfo.getMemberInfoList();

            // addAll collapses duplicates from the bundle list; the list itself must not be null,
            // or addAll throws.
            mMemberSetSearched.addAll(mMemberInfoListFromIm);
            getHandler().sendEmptyMessage(5639);
        }
    }

    private NSFolderMemberSelectAdapter.OnItemClickListener mOnItemClickListener =
            new NSFolderMemberSelectAdapter.OnItemClickListener() {
                @Override
                public void onItemTouched() {
                    hideSoftInput();
                }

                @Override
                public void onItemSelect(int position) {

                    refreshTitle();
                }
            };


    @Override
    public void onResume() {
        super.onResume();
        // Re-sends a true visibility hint on each resume while the fragment is visible.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 请求下一页成员数据
            case 5639: {
                if (msg.getData() != null) {
                    // The request carries the folder id, null as its second argument, and the
                    // current page; the reply is handled in the 1507 case as an
                    // NSSearchDocumentUsersRsp.
                    NSSearchDocumentUsersReqEvent nsSearchDocumentUsersReqEvent =
                            new NSSearchDocumentUsersReqEvent( nsSearchDocumentUsersBundleInfo.folderId,null);
                    nsSearchDocumentUsersReqEvent.searchFrom( currentPageIndex);
                    sendHttpMsg(nsSearchDocumentUsersReqEvent, new NSSearchDocumentUsersRsp());
                }
                break;
            }
            // 网络请求返回
            case 1507: {
                if (msg.obj instanceof NSSearchDocumentUsersRsp) {
                    // The footer spinner is stopped before the status check, so it closes on both
                    // success and failure.
                    partyCourseDetailCongressRefresh.finishLoadmore();
                    NSSearchDocumentUsersRsp nsSearchDocumentUsersRsp =
                            (NSSearchDocumentUsersRsp) msg.obj;
                    if (nsSearchDocumentUsersRsp.isOK()) {
                        refreshData( nsSearchDocumentUsersRsp.nsSearchDocumentUsersRspInfo);
                    } else {
                        // For example, if page 3 fails the index drops back to 2, and the next
                        // scroll asks for 3 again. An empty or missing server message shows an
                        // empty toast.
                        currentPageIndex--;
                        String resultMessage = nsSearchDocumentUsersRsp.getResultMessage();
                        NSToast.show(NSStringUtils.isEmpty(resultMessage) ? "" : resultMessage);
                    }
                }
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Redraws the list and title from the current data without requesting anything.
     */
    public void refresh() {
        mDeleteMemberAdapter.notifyDataSetChanged();
        refreshTitle();
    }
    /**
     * Converts each returned NSDocUser with toMemberInfo and appends it, so page 2's users follow
     * page 1's. The adapter is then given the whole list together with the selection set.
     */
    public void refreshData( NSSearchDocumentUsersRspInfo nsSearchDocumentUsersRspInfo ) {
        for (NSDocUser nsDocUser : nsSearchDocumentUsersRspInfo.docusers){
            allMembers.add(  nsDocUser.toMemberInfo() );
        }
        mDeleteMemberAdapter.setData(allMembers, mMemberSetSearched );
        mDeleteMemberAdapter.notifyDataSetChanged();
        refreshTitle();
    }
    void refreshTitle() {
        // With 3 members selected, the button reads the ok string followed by "(3/10)"; with none
        // it shows the plain string and is disabled.
        int size = mMemberSetSearched.size();
        if (size > 0) {
            nsTitleBar.rightText.setText(getString(R.string.ns_sdk_str_ok) + "(" + size + "/10)");
        } else {
            nsTitleBar.rightText.setText(getString(R.string.ns_sdk_str_ok));
        }
        nsTitleBar.rightText.setEnabled(size > 0);
    }
    private void onDeleteTextClicked() {
        // Copies the set into a new list, so the event holds a snapshot in the HashSet's iteration
        // order. An empty selection returns without posting or closing.
        List<NSGetMemberRspInfo> selectedMemberList;
        if (mMemberSetSearched != null) {
            selectedMemberList = new ArrayList<>(mMemberSetSearched);
        } else {
            selectedMemberList = new ArrayList<>();
        }
        if (selectedMemberList.size() == 0) {
            return;
        }
        NSSelectFolderMemberEvent selectMemberEvent = new NSSelectFolderMemberEvent(selectedMemberList);
        // Every EventBus subscriber to NSSelectFolderMemberEvent receives the list; the screen
        // then closes.
        EventBus.getDefault().post(selectMemberEvent);
        closeFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
