/*
 * Lists folder members in a ListView, each row with a delete button. The button shows only when
 * the page's bundle is a document-config response with isDelete set and the row is a person rather
 * than a department. Clicking it passes the member's uuid to the page's deleteFolderMember.
 * setData swaps a null list for an empty one, so the count and item lookups never hit null.
 */
package com.obvivex.appnest.document.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivex.appnest.document.R;
import com.obvivex.appnest.document.bean.NSDocUser;
import com.obvivex.appnest.document.fragment.NSFolderMembersFragment;
import com.obvivex.appnest.document.net.NSGetDocumentConfigRspInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹管理员列表；删除模式下每行的删除按钮调用 fragment.deleteFolderMember
 */
public class NSFolderMembersAdapter extends BaseAdapter {

    private final NSFolderMembersFragment mFragment;
    private List<NSDocUser> mUsers = new ArrayList<>();

    public NSFolderMembersAdapter(NSFolderMembersFragment fragment, List<NSDocUser> users) {
        mFragment = fragment;
        setData(users);
    }

    public void setData(List<NSDocUser> users) {
        mUsers = users == null ? new ArrayList<NSDocUser>() : users;
    }

    /**
     * Re-read on every getView, so a change to the page's bundle shows on the next redraw. Any
     * other bundle type means no delete mode.
     */
    private boolean isDelete() {
        return mFragment.mNSBaseBundleInfo instanceof NSGetDocumentConfigRspInfo
                && ((NSGetDocumentConfigRspInfo) mFragment.mNSBaseBundleInfo).isDelete;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.ns_document_listitem_file, parent, false);
        final NSDocUser user = mUsers.get(position);
        ((TextView) view.findViewById(R.id.ns_document_item_name)).setText(user.username);
        TextView info = (TextView) view.findViewById(R.id.ns_document_item_info);
        info.setText(user.loginid);
        view.findViewById(R.id.ns_document_item_check).setVisibility(View.GONE);
        view.findViewById(R.id.ns_document_item_share).setVisibility(View.GONE);
        View delete = view.findViewById(R.id.ns_document_item_more);
        delete.setVisibility(isDelete() && user.isUser() ? View.VISIBLE : View.GONE);
        // Reset on each bind, so a recycled row deletes the member it now shows, not the one it
        // first displayed.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.deleteFolderMember(user.useruuid);
            }
        });
        return view;
    }
}
