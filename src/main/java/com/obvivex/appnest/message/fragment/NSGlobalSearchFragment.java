/*
 * Runs a search each time the input text changes. search clears the result fields and fills
 * contacts from sessions of type 0 whose name contains the keyword, groups from the stored groups,
 * and messages from a keyword query. It then pushes five lists to the child NSSearchAllFragment
 * and, for a non-empty keyword, asks the backend for members and departments. mTextSearched holds
 * the newest keyword so answers for an older one are dropped. showPage fills pageList from the
 * current fields with one kind and its tap handler; the cancel button hides that list before it
 * leaves the page.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.feature.NSFeature;
import com.obvivex.appnest.base.fragment.NSBaseBackFragment;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.contact.fragment.NSContactDisplayPageFragment;
import com.obvivex.appnest.contact.model.NSSearchDepartmentReqInfo;
import com.obvivex.appnest.contact.model.NSSearchMemberReqInfo;
import com.obvivex.appnest.contact.req.NSSearchDepartmentReqEvent;
import com.obvivex.appnest.contact.req.NSSearchMemberReqEvent;
import com.obvivex.appnest.contact.rsp.NSGetDepartmentsRsp;
import com.obvivex.appnest.contact.rsp.NSSearchMemberRsp;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIThreadInfo;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSConversationSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSGroupSqlManager;
import com.obvivex.appnest.imsdk.store.db.dao.helper.NSIMessageSqlManager;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.adapter.NSSearchFeatureAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultContactsAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultDepartmentAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultGroupChatAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultMessagesAdapter;
import com.obvivex.appnest.message.bridge.NSMessageBridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Global search (route /message/appnest/search/fragment): as the user types, people of one-to-one
 * chats, group chats and messages of the local IM data that match are shown in NSSearchAllFragment
 * (at most three of each), then the organisation's members and departments the backend finds
 * (searchMember and searchDepartment, as the contact pages ask); "more" (showPage) lists every
 * match of one kind. Features have no source and stay empty.
 */
public class NSGlobalSearchFragment extends NSBaseBackFragment {

    /** Pages of showPage, as NSSearchAllFragment numbers them. */
    public static final int PAGE_CONTACTS = 1;
    public static final int PAGE_DEPARTMENTS = 2;
    public static final int PAGE_GROUPS = 3;
    /**
     * PAGE_FEATURES has no case of its own in showPage; it and any unknown code take the default
     * branch, a feature adapter given no data.
     */
    public static final int PAGE_FEATURES = 4;
    public static final int PAGE_MESSAGES = 5;

    /** The keyword last searched. */
    public String mTextSearched = "";

    private EditText input;
    private ListView pageList;
    private NSSearchAllFragment allFragment;

    /**
     * Results for the current keyword; search replaces each with a new instance rather than
     * clearing it, so an adapter still holding the old list from showPage keeps it.
     */
    private List<NSMemberInfo> contacts = new ArrayList<>();
    private List<NSDepartmentInfo> departments = new ArrayList<>();
    private List<NSGroupInfo> groups = new ArrayList<>();
    /**
     * LinkedHashMap keeps the keys in the order putAll receives them from the query's map.
     */
    private Map<Long, List<NSIMCommNormalMessage>> messages = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_im_global_search_fragment, container, false);
        input = view.findViewById(R.id.ns_im_global_search_input);
        pageList = view.findViewById(R.id.ns_im_global_search_page);
        view.findViewById(R.id.ns_im_global_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first closes the full list of one kind, back to the summary; only a tap
                // while that list is hidden pops the page.
                if (pageList.getVisibility() == View.VISIBLE) {
                    pageList.setVisibility(View.GONE);
                } else {
                    pop();
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches again with trimmed text, so leading or trailing spaces never
                // change the result, and an all-space input clears every list.
                search(s.toString().trim());
            }
        });
        // After re-creation the child manager may already hold the summary fragment; reusing it
        // keeps a second one out of the container.
        android.support.v4.app.Fragment shown = getChildFragmentManager().findFragmentById(R.id.ns_im_global_search_container);
        if (shown instanceof NSSearchAllFragment) {
            allFragment = (NSSearchAllFragment) shown;
        } else {
            allFragment = new NSSearchAllFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.ns_im_global_search_container, allFragment).commit();
        }
        // Set on every view creation, also for a reused child, so the summary always points at the
        // current instance.
        allFragment.nsMessageSearchFragment = this;
        return view;
    }

    /** Searches the local data for keyword and shows the summary. */
    void search(String keyword) {
        // Recorded first, so the backend callbacks in searchOrganisation compare their own keyword
        // with this one.
        mTextSearched = keyword;
        // A new keyword always returns from a one-kind page to the summary.
        pageList.setVisibility(View.GONE);
        contacts = new ArrayList<>();
        departments = new ArrayList<>();
        groups = new ArrayList<>();
        messages = new LinkedHashMap<>();
        // An empty keyword skips every query: the summary gets empty lists and no request is sent.
        if (!keyword.isEmpty()) {
            List<NSIThreadInfo> sessions = NSConversationSqlManager.getInstance().getAllSessionList();
            if (sessions != null) {
                for (NSIThreadInfo session : sessions) {
                    // Session type 0 is the type contacts are taken from, and showPage opens them
                    // with the same type; the match is a case-sensitive substring test, e.g.
                    // keyword "an" matches "Plan" but not "PLAN".
                    if (session.getSessionType() == 0 && session.getSessionName() != null && session.getSessionName().contains(keyword)) {
                        // The partner becomes a member stub holding only the session id as IM
                        // account and the session name as user name.
                        NSMemberInfo member = new NSMemberInfo();
                        member.setImAccount(session.getThread_sessionId());
                        member.setUsername(session.getSessionName());
                        contacts.add(member);
                    }
                }
            }
            List<NSGroupInfo> all = NSGroupSqlManager.getInstance().getAllGroups();
            if (all != null) {
                for (NSGroupInfo group : all) {
                    if (group.getName() != null && group.getName().contains(keyword)) {
                        groups.add(group);
                    }
                }
            }
            // Messages come from the database's own keyword search, grouped under Long keys; a
            // null answer leaves the map empty.
            Map<Long, List<NSIMCommNormalMessage>> found = NSIMessageSqlManager.getInstance().queryByKeyword(keyword);
            if (found != null) {
                messages.putAll(found);
            }
        }
        // Right after its transaction is committed the child may have no view yet; then the lists
        // stay in the fields and nothing is pushed.
        if (allFragment != null && allFragment.getView() != null) {
            allFragment.refreshContactList(contacts);
            allFragment.refreshDepartmentList(departments);
            allFragment.refreshGroupChatList(groups);
            allFragment.refreshMessageList(messages);
            allFragment.refreshFeatureList(new ArrayList<NSFeature>());
        }
        // The local results are shown first; members and departments arrive later and overwrite
        // their lists.
        if (!keyword.isEmpty()) {
            searchOrganisation(keyword);
        }
    }

    /** Members (before the chat partners they include) and departments the backend finds. */
    private void searchOrganisation(final String keyword) {
        // Both requests start at once and answer independently; each callback first checks the
        // keyword against mTextSearched, so a slow answer for "ab" does not replace the results of
        // "abc".
        NSHttpHandler.getInstance().request(new NSSearchMemberReqEvent(new NSSearchMemberReqInfo(keyword)), new NSSearchMemberRsp(), mActivity)
                .compose(this.<NSSearchMemberRsp>bindToDestroy())
                .subscribe(new NSObserver<NSSearchMemberRsp>() {
                    @Override
                    public void onNext(NSSearchMemberRsp rsp) {
                        if (!keyword.equals(mTextSearched) || rsp.getSearchMemberRspInfo() == null || rsp.getSearchMemberRspInfo().getMembers() == null) {
                            return;
                        }
                        // Merge: backend members first, then each local chat partner not among
                        // them, e.g. members A, B and partners B, C give A, B, C.
                        List<NSMemberInfo> found = new ArrayList<>(rsp.getSearchMemberRspInfo().getMembers());
                        for (NSMemberInfo partner : contacts) {
                            boolean known = false;
                            for (NSMemberInfo member : rsp.getSearchMemberRspInfo().getMembers()) {
                                // Every member is compared, with no early break; one equal IM
                                // account is enough to mark the partner known.
                                known |= member.getImAccount() == partner.getImAccount();
                            }
                            if (!known) {
                                found.add(partner);
                            }
                        }
                        // Replaces the field, so a later showPage(PAGE_CONTACTS) lists the merged
                        // result.
                        contacts = found;
                        allFragment.refreshContactList(contacts);
                    }
                });
        NSHttpHandler.getInstance().request(new NSSearchDepartmentReqEvent(new NSSearchDepartmentReqInfo(keyword)), new NSGetDepartmentsRsp(), mActivity)
                .compose(this.<NSGetDepartmentsRsp>bindToDestroy())
                .subscribe(new NSObserver<NSGetDepartmentsRsp>() {
                    @Override
                    public void onNext(NSGetDepartmentsRsp rsp) {
                        if (keyword.equals(mTextSearched) && rsp.getDepartmentsRspInfo() != null && rsp.getDepartmentsRspInfo().getDepartments() != null) {
                            // The response's own department list becomes the departments field.
                            departments = rsp.getDepartmentsRspInfo().getDepartments();
                            allFragment.refreshDepartmentList(departments);
                        }
                    }
                });
    }

    /** Lists every match of one kind (PAGE_ codes). */
    public void showPage(int page) {
        BaseAdapter adapter;
        // Stays null for messages and features, and setOnItemClickListener(null) then removes the
        // handler an earlier page left.
        AdapterView.OnItemClickListener click = null;
        switch (page) {
            case PAGE_CONTACTS: {
                final NSSearchResultContactsAdapter a = new NSSearchResultContactsAdapter(getContext());
                // The adapter gets the current list itself, not a copy.
                a.memberInfoList = contacts;
                adapter = a;
                click = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens a chat with the tapped member's IM account as session id and type
                        // 0, the same type search takes contacts from.
                        NSIThreadInfo thread = new NSIThreadInfo();
                        thread.setThread_sessionId(a.getData(position).getImAccount());
                        thread.setSessionName(a.getData(position).getUsername());
                        thread.setSessionType(0);
                        NSMessageBridge.getInstance().goMessageChatActivityByThreadInfo(thread, false, NSRouter.OpenTarget._BLANK);
                    }
                };
                break;
            }
            case PAGE_GROUPS: {
                final NSSearchResultGroupChatAdapter a = new NSSearchResultGroupChatAdapter(getContext());
                a.nsGroupInfoList = groups;
                adapter = a;
                click = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NSIThreadInfo thread = new NSIThreadInfo();
                        // Groups open with the group id as session id and session type 1.
                        thread.setThread_sessionId(a.getData(position).getGroupid());
                        thread.setSessionName(a.getData(position).getName());
                        thread.setSessionType(1);
                        NSMessageBridge.getInstance().goMessageChatActivityByThreadInfo(thread, false, NSRouter.OpenTarget._BLANK);
                    }
                };
                break;
            }
            case PAGE_MESSAGES: {
                // Message rows get no click handler.
                NSSearchResultMessagesAdapter a = new NSSearchResultMessagesAdapter(getContext());
                a.messagesList = messages;
                adapter = a;
                break;
            }
            case PAGE_DEPARTMENTS: {
                final NSSearchResultDepartmentAdapter a = new NSSearchResultDepartmentAdapter(getContext());
                a.nsDepartmentInfoList = departments;
                adapter = a;
                click = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickDepartment(a.getData(position));
                    }
                };
                break;
            }
            default:
                adapter = new NSSearchFeatureAdapter(getContext());
                break;
        }
        adapter.notifyDataSetChanged();
        pageList.setAdapter(adapter);
        pageList.setOnItemClickListener(click);
        pageList.setVisibility(View.VISIBLE);
    }

    /** A department was tapped: its page of the contacts tree opens, as the tree opens a sub-department. */
    public void clickDepartment(NSDepartmentInfo department) {
        if (department != null) {
            // Opens the contacts page by the department's name and id; a null department is
            // ignored.
            NSRouter.navigateToFragment(NSContactDisplayPageFragment.newInstance(department.getDepartmentName(), department.getDepartmentId(), null));
        }
    }
}
