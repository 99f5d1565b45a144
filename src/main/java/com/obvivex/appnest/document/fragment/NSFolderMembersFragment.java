/*
 * Shows a folder's members from an NSGetDocumentConfigRspInfo passed as the bundle, with a
 * delete-admin or admin title chosen by its isDelete flag. Tapping a row opens that member's
 * contact page through the router. deleteFolderMember removes one user from the same docusers list
 * the adapter was built from, refreshes the list, and posts NSFolderMemberDeleteEvent on EventBus.
 */
package com.obvivex.appnest.document.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSContactMemberBundleInfo;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.R2;
import com.obvivex.appnest.document.adapter.NSFolderMembersAdapter;
import com.obvivex.appnest.document.bean.NSDocUser;
import com.obvivex.appnest.document.bean.NSFolderMemberDeleteEvent;
import com.obvivex.appnest.document.net.NSGetDocumentConfigRspInfo;

import org.greenrobot.eventbus.EventBus;

public class NSFolderMembersFragment extends NSBaseBackFragment {

    /**
     * The adapter is built from this object's docusers list and later reset to it, and the click
     * handler indexes that same list by row position.
     */
    public NSGetDocumentConfigRspInfo nsGetDocumentConfigRspInfo;
    @BindView(R2.id.ns_titlebar)
    NSTitleBar nsTitleBar;
    @BindView(R2.id.ns_im_group_members_main_fragment_recy)
    ListView nsImChatFileMainFragmentRecy;

    Unbinder unbinder;
    NSFolderMembersAdapter nsFolderMembersAdapter;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ns_document_folder_members_fragment, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }


    private void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        nsTitleBar.initTitleBar(this);
        // Without a bundle nothing is set up: no title change, adapter or click handler, and
        // nsGetDocumentConfigRspInfo stays null. The cast requires the bundle to be an
        // NSGetDocumentConfigRspInfo.
        if (mNSBaseBundleInfo != null) {
            nsGetDocumentConfigRspInfo = (NSGetDocumentConfigRspInfo)mNSBaseBundleInfo;
            if( nsGetDocumentConfigRspInfo.isDelete){
                nsTitleBar.title.setText( R.string.ns_document_delete_admin );
            }else {
                nsTitleBar.title.setText( R.string.ns_document_admin );
            }
            nsFolderMembersAdapter =
                    new NSFolderMembersAdapter(NSFolderMembersFragment.this
                            , nsGetDocumentConfigRspInfo.docusers);
            nsImChatFileMainFragmentRecy.setAdapter(nsFolderMembersAdapter);
            nsImChatFileMainFragmentRecy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used directly as an index into docusers. The member's
                    // loginid and username go to the contact screen, with -1L as the second
                    // constructor argument.
                    NSDocUser nsNewsHomeChatPushChatResInfoMember = nsGetDocumentConfigRspInfo.docusers.get(position);
                    NSContactMemberBundleInfo contactMemberBundleInfo =
                            new NSContactMemberBundleInfo(nsNewsHomeChatPushChatResInfoMember.loginid, -1L);
                    contactMemberBundleInfo.setUsername(nsNewsHomeChatPushChatResInfoMember.username);

                    NSRouter.navigateToActivity(getContext(), "/contact/appnest/contact/member_info/activity",
                            contactMemberBundleInfo);
                }
            });
        }
    }

    /**
     * 删除文件夹成员
     * @param useruuid
     */
    public void deleteFolderMember( String useruuid ){
        // Only entries whose isUser() is true are compared by useruuid, and other entries are
        // skipped even if the ids match. The first match is removed, the adapter is reset to the
        // shortened list, and the event is posted.
        for (NSDocUser nsDocUser :nsGetDocumentConfigRspInfo.docusers){
            if( nsDocUser.isUser() ) {
                if (nsDocUser.useruuid.equals(useruuid)) {
                    nsGetDocumentConfigRspInfo.docusers.remove(nsDocUser);
                    nsFolderMembersAdapter.setData(nsGetDocumentConfigRspInfo.docusers);
                    nsFolderMembersAdapter.notifyDataSetChanged();
                    NSFolderMemberDeleteEvent nsFolderMemberDeleteEvent =
                            new NSFolderMemberDeleteEvent(useruuid);
                    EventBus.getDefault().post( nsFolderMemberDeleteEvent );
                    // Leaving the loop right after remove matters, because continuing a for-each
                    // over a list that was just modified throws ConcurrentModificationException on
                    // fail-fast lists such as ArrayList.
                    break;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard when the fragment is destroyed, using its activity.
        NSKeyboardUtil.closeKeyboard(getActivity());
    }

}
