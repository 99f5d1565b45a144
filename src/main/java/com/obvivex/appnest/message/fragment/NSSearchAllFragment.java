/*
 * Shows the "all" tab of a search screen as five stacked ListViews: contacts, departments, group
 * chats, features and messages. Each list shows at most three results, and a "check more" footer
 * asks the owning NSGlobalSearchFragment to switch to that section's own page. The owner pushes
 * results in through the five refresh methods. Each refresh replaces its adapter's data, stretches
 * its ListView to full content height so the outer ScrollView scrolls all lists together, and
 * schedules a delayed empty-state check. The public nsMessageSearchFragment field must be assigned
 * before any refresh or click, since all of them read from it.
 */
package com.obvivex.appnest.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvivex.appnest.base.bean.NSContactMemberBundleInfo;
import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.event.message.NSStartMessageChatActivityEvent;
import com.obvivex.appnest.base.feature.NSFeature;
import com.obvivex.appnest.base.feature.NSFeatureManager;
import com.obvivex.appnest.base.model.NSGlobalSet;
import com.obvivex.appnest.base.model.NSPolicy;
import com.obvivex.appnest.base.net.getmemberinfo.bean.NSGetMemberRspInfo;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.util.NSKeyboardUtil;
import com.obvivex.appnest.base.util.NSStringUtils;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSGroupInfo;
import com.obvivex.appnest.imsdk.store.db.dao.bean.NSIMCommNormalMessage;
import com.obvivex.appnest.message.R;
import com.obvivex.appnest.message.R2;
import com.obvivex.appnest.message.adapter.NSSearchFeatureAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultContactsAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultDepartmentAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultGroupChatAdapter;
import com.obvivex.appnest.message.adapter.NSSearchResultMessagesAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NSSearchAllFragment extends Fragment {

    Unbinder unbinder;
    @BindView(R2.id.ns_im_search_list_contacts)
    ListView nsImSearchListContacts;
    @BindView(R2.id.ns_im_search_list_chat)
    ListView nsImSearchListChat;
    @BindView(R2.id.ns_im_search_list_department)
    ListView nsImSearchListDepartment;
    @BindView(R2.id.ns_im_search_list_feature)
    ListView nsImSearchListFeature;
    @BindView(R2.id.ns_im_search_list_messages)
    ListView nsImSearchListMessages;
    @BindView(R2.id.ns_message_search_all)
    ScrollView nsMessageSearchAll;
    @BindView(R2.id.line_contacts)
    LinearLayout lineContacts;
    @BindView(R2.id.line_department)
    LinearLayout lineDepartment;
    @BindView(R2.id.line_group_chat)
    LinearLayout lineGroupChat;
    @BindView(R2.id.line_message)
    LinearLayout lineMessage;
    @BindView(R2.id.line_feature)
    LinearLayout lineFeature;

    /**
     * Shown or hidden only by the delayed check in updateEmptyViewVisibility, never directly by a
     * refresh.
     */
    @BindView(R2.id.empty_view)
    TextView emptyView;
    /**
     * One "check more" label per section, taken from that section's inflated footer. Each is
     * visible only while its section holds more than three results.
     */
    private TextView txt_check_more_contacts;
    private TextView txt_check_more_chat;
    private TextView txt_check_more_department;
    private TextView txt_check_more_messages;
    private TextView txt_check_more_features;
    /**
     * The owning search fragment. It supplies mTextSearched for highlighting and for the empty
     * check, and it handles showPage, clickDepartment and feature opening. It is never assigned in
     * this class, so whoever creates this fragment must set it before data or clicks arrive.
     */
    public NSGlobalSearchFragment nsMessageSearchFragment;

    NSSearchFeatureAdapter nsSearchFeatureAdapter;
    NSSearchResultContactsAdapter nsImSearchListContactsAdapter;
    NSSearchResultDepartmentAdapter nsSearchResultDepartmentAdapter;
    NSSearchResultGroupChatAdapter nsSearchResultGroupChatAdapter;
    NSSearchResultMessagesAdapter nsSearchResultMessagesAdapter;
    /**
     * A handler on the main looper that carries only the delayed empty-view check, so clearing all
     * of its callbacks cancels just that check.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public NSSearchAllFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ns_im_search_fragment_all, container, false);
        // Binding must run before the init calls and the listener setup below, because they all
        // dereference the bound list views.
        unbinder = ButterKnife.bind(this, view);

        //设置联系人
        initContacts();
        initDepartment();
        initGroupChat();
        initMessages();
        initFeatures();

        // A touch on the scroll area closes the soft keyboard on first contact. Returning false
        // leaves the event unconsumed, so the ScrollView still scrolls.
        nsMessageSearchAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    NSKeyboardUtil.closeKeyboard(getActivity());
                }
                return false;
            }
        });
        // Despite the variable name, this is the background color of the five lists. It is plain
        // white, or the alpha variant when the policy enables the IM watermark. A null policy
        // keeps plain white.
        int textColor = getResources().getColor(R.color.ns_sdk_white);
        NSPolicy policy = NSGlobalSet.getInstance().getPolicy();
        if (policy != null && policy.isIMWatermarkEnabled()) {
            textColor = getResources().getColor(R.color.ns_sdk_white_with_alpha);
        }
        nsImSearchListContacts.setBackgroundColor(textColor);
        nsImSearchListChat.setBackgroundColor(textColor);
        nsImSearchListMessages.setBackgroundColor(textColor);
        nsImSearchListFeature.setBackgroundColor(textColor);
        nsImSearchListDepartment.setBackgroundColor(textColor);
        return view;
    }

    /**
     * Wires the contacts list: its adapter, a footer whose "check more" opens owner page 1, and an
     * item click that opens the member info screen. The click carries the member's login id, IM
     * account and username.
     */
    void initContacts() {
        nsImSearchListContactsAdapter = new NSSearchResultContactsAdapter(getContext());
        nsImSearchListContacts.setAdapter(nsImSearchListContactsAdapter);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ns_im_search_list_bottom_layout, null);
        nsImSearchListContacts.addFooterView(view);

        txt_check_more_contacts = view.findViewById(R.id.ns_im_txt_check_more);
        txt_check_more_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nsMessageSearchFragment.showPage(1);
            }
        });

        nsImSearchListContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Reads the adapter list directly by position. The footer's position equals the
                // list size, and the footer is selectable, so positions past the list are ignored.
                if (pos >= nsImSearchListContactsAdapter.memberInfoList.size()) {
                    return;
                }
                NSMemberInfo nsMemberInfo = nsImSearchListContactsAdapter.memberInfoList.get(pos);
                NSContactMemberBundleInfo nsContactMemberBundleInfo = new NSContactMemberBundleInfo(nsMemberInfo.getLoginId(), nsMemberInfo.getImAccount());
                nsContactMemberBundleInfo.setUsername(nsMemberInfo.getUsername());
                NSRouter.navigateToActivity(getContext(), "/contact/appnest/contact/member_info/activity", nsContactMemberBundleInfo);
            }
        });
    }

    /**
     * Wires the department list the same way, with the footer opening owner page 2. A click hands
     * the department to the owner's clickDepartment, but only when getData yields a non-null item
     * for that position.
     */
    void initDepartment() {
        nsSearchResultDepartmentAdapter = new NSSearchResultDepartmentAdapter(getContext());
        nsImSearchListDepartment.setAdapter(nsSearchResultDepartmentAdapter);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ns_im_search_list_bottom_layout, null);
        nsImSearchListDepartment.addFooterView(view);
        txt_check_more_department = view.findViewById(R.id.ns_im_txt_check_more);
        txt_check_more_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nsMessageSearchFragment.showPage(2);
            }
        });
        nsImSearchListDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                NSDepartmentInfo departmentInfo = nsSearchResultDepartmentAdapter.getData(i);
                if (departmentInfo != null) {
                    nsMessageSearchFragment.clickDepartment(departmentInfo);
                }
            }

        });
    }

    /**
     * Wires the group chat list, with the footer opening owner page 3.
     */
    void initGroupChat() {
        nsSearchResultGroupChatAdapter = new NSSearchResultGroupChatAdapter(getContext());
        nsImSearchListChat.setAdapter(nsSearchResultGroupChatAdapter);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ns_im_search_list_bottom_layout, null);
        nsImSearchListChat.addFooterView(view);
        txt_check_more_chat = view.findViewById(R.id.ns_im_txt_check_more);
        txt_check_more_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nsMessageSearchFragment.showPage(3);
            }
        });

        nsImSearchListChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                NSGroupInfo nsGroupInfo = nsSearchResultGroupChatAdapter.getData(i);
                if (nsGroupInfo != null) {
                    // A group is sent as a member response whose IM account is the group id, with
                    // fromGroup set to 1. It is posted on the default EventBus as a chat-start
                    // event, and this class does not open the chat screen itself.
                    NSGetMemberRspInfo memberRspInfo = new NSGetMemberRspInfo();
                    memberRspInfo.setImAccount(nsGroupInfo.getGroupid());
                    memberRspInfo.setUsername(nsGroupInfo.getName());
                    memberRspInfo.setFromGroup(1);
                    NSStartMessageChatActivityEvent navigationEvent = new NSStartMessageChatActivityEvent(NSStartMessageChatActivityEvent.FromType.MESSAGELIST);
                    navigationEvent.setMemberRspInfo(memberRspInfo);
                    EventBus.getDefault().post(navigationEvent);
                }
            }
        });
    }

    /**
     * Wires the message list. Its footer opens owner page 5, while page 4 belongs to features.
     */
    void initMessages() {
        nsSearchResultMessagesAdapter = new NSSearchResultMessagesAdapter(getContext());
        nsImSearchListMessages.setAdapter(nsSearchResultMessagesAdapter);
        nsImSearchListMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Each row holds one session's list of matching messages. The first message
                // supplies the session id and a display name for the search-in-chat fragment. The
                // owner's current query travels along as keyword, so the target can search the
                // same text.
                List<NSIMCommNormalMessage> nsGroupMessageList = nsSearchResultMessagesAdapter.getData(i);
                if (nsGroupMessageList != null && nsGroupMessageList.size() > 0) {
                    NSIMCommNormalMessage nsIMCommNormalMessage = nsGroupMessageList.get(0);
                    NSGetMemberRspInfo info = new NSGetMemberRspInfo();
                    info.keyword = nsMessageSearchFragment.mTextSearched;
                    info.setImAccount(nsIMCommNormalMessage.getSessionId());
                    // The name comes from the sender when the session id matches the sender,
                    // otherwise from the receiver. For example, session 42 with sender 42 takes
                    // the sender name, while sender 7 in session 42 takes the receiver name.
                    if (nsIMCommNormalMessage.getSessionId() == nsIMCommNormalMessage.getSender()) {
                        info.setUsername(nsIMCommNormalMessage.getSendername());
                    } else {
                        info.setUsername(nsIMCommNormalMessage.getReceivername());
                    }
                    NSRouter.navigateToFragment("/message/appnest/chat/message/search/fragment", info);
                }
            }
        });

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ns_im_search_list_bottom_layout, null);
        txt_check_more_messages = view.findViewById(R.id.ns_im_txt_check_more);
        nsImSearchListMessages.addFooterView(view);
        txt_check_more_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nsMessageSearchFragment.showPage(5);
            }
        });
    }

    /**
     * Wires the feature list, with the footer opening owner page 4. A click opens the feature
     * through NSFeatureManager, using the owner fragment as host.
     */
    void initFeatures() {
        nsSearchFeatureAdapter = new NSSearchFeatureAdapter(getContext());
        nsImSearchListFeature.setAdapter(nsSearchFeatureAdapter);

        nsImSearchListFeature.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                NSFeature nsFeature = nsSearchFeatureAdapter.getData(i);
                if (nsFeature != null) {
                    NSFeatureManager.getInstance().openFeature(nsMessageSearchFragment, nsFeature);
                }
            }
        });

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ns_im_search_list_bottom_layout, null);
        txt_check_more_features = view.findViewById(R.id.ns_im_txt_check_more);
        nsImSearchListFeature.addFooterView(view);
        txt_check_more_features.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nsMessageSearchFragment.showPage(4);
            }
        });
    }

    /**
     * A null or empty input hides the whole section and gives the adapter a fresh empty list. One
     * to three groups go to the adapter as the same list object, with the footer hidden. More than
     * three keep only items 0, 1 and 2 in a new list and show the footer. For example, 7 groups
     * show 3 rows plus "check more".
     */
    public void refreshGroupChatList(List<NSGroupInfo> nsGroupInfoList) {
        if (nsGroupInfoList != null && nsGroupInfoList.size() > 0) {
            txt_check_more_chat.setVisibility(View.VISIBLE);
            lineGroupChat.setVisibility(View.VISIBLE);
            if (nsGroupInfoList.size() > 3) {
                nsSearchResultGroupChatAdapter.nsGroupInfoList = new ArrayList<>();
                nsSearchResultGroupChatAdapter.nsGroupInfoList.add(nsGroupInfoList.get(0));
                nsSearchResultGroupChatAdapter.nsGroupInfoList.add(nsGroupInfoList.get(1));
                nsSearchResultGroupChatAdapter.nsGroupInfoList.add(nsGroupInfoList.get(2));
                txt_check_more_chat.setVisibility(View.VISIBLE);
            } else {
                txt_check_more_chat.setVisibility(View.GONE);
                nsSearchResultGroupChatAdapter.nsGroupInfoList = nsGroupInfoList;
            }
        } else {
            lineGroupChat.setVisibility(View.GONE);
            txt_check_more_chat.setVisibility(View.GONE);
            nsSearchResultGroupChatAdapter.nsGroupInfoList = new ArrayList<>();
        }
        // The query is read from the owner at this point, so the owner must store its search text
        // before calling any refresh.
        nsSearchResultGroupChatAdapter.mTextSearched = nsMessageSearchFragment.mTextSearched;
        nsSearchResultGroupChatAdapter.notifyDataSetChanged();
        // Resizing has to come after notifyDataSetChanged so that the new rows are the ones
        // measured.
        setListViewHeightBasedOnChildren(nsImSearchListChat);
        updateEmptyViewVisibility();
    }

    /**
     * Follows the same three-way rule as the group list. No results hides the section, up to three
     * are shown as given, and more than three show the first three plus the footer.
     */
    public void refreshDepartmentList(List<NSDepartmentInfo> nsIMCommNormalMessageList) {
        if (nsIMCommNormalMessageList != null && nsIMCommNormalMessageList.size() > 0) {
            txt_check_more_department.setVisibility(View.VISIBLE);
            lineDepartment.setVisibility(View.VISIBLE);
            if (nsIMCommNormalMessageList.size() > 3) {
                nsSearchResultDepartmentAdapter.nsDepartmentInfoList = new ArrayList<>();
                nsSearchResultDepartmentAdapter.nsDepartmentInfoList.add(nsIMCommNormalMessageList.get(0));
                nsSearchResultDepartmentAdapter.nsDepartmentInfoList.add(nsIMCommNormalMessageList.get(1));
                nsSearchResultDepartmentAdapter.nsDepartmentInfoList.add(nsIMCommNormalMessageList.get(2));
                txt_check_more_department.setVisibility(View.VISIBLE);
            } else {
                txt_check_more_department.setVisibility(View.GONE);
                nsSearchResultDepartmentAdapter.nsDepartmentInfoList = nsIMCommNormalMessageList;
            }
        } else {
            lineDepartment.setVisibility(View.GONE);
            txt_check_more_department.setVisibility(View.GONE);
            nsSearchResultDepartmentAdapter.nsDepartmentInfoList = new ArrayList<>();
        }
        nsSearchResultDepartmentAdapter.mTextSearched = nsMessageSearchFragment.mTextSearched;
        nsSearchResultDepartmentAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(nsImSearchListDepartment);
        updateEmptyViewVisibility();
    }

    /**
     * The same rule applies to contacts. The contact click handler reads memberInfoList directly,
     * so the list set here also bounds which positions react to a click.
     */
    public void refreshContactList(List<NSMemberInfo> nsIMCommNormalMessageList) {
        if (nsIMCommNormalMessageList != null && nsIMCommNormalMessageList.size() > 0) {
            txt_check_more_contacts.setVisibility(View.VISIBLE);
            lineContacts.setVisibility(View.VISIBLE);
            if (nsIMCommNormalMessageList.size() > 3) {
                nsImSearchListContactsAdapter.memberInfoList = new ArrayList<>();
                nsImSearchListContactsAdapter.memberInfoList.add(nsIMCommNormalMessageList.get(0));
                nsImSearchListContactsAdapter.memberInfoList.add(nsIMCommNormalMessageList.get(1));
                nsImSearchListContactsAdapter.memberInfoList.add(nsIMCommNormalMessageList.get(2));
                txt_check_more_contacts.setVisibility(View.VISIBLE);
            } else {
                nsImSearchListContactsAdapter.memberInfoList = nsIMCommNormalMessageList;
                txt_check_more_contacts.setVisibility(View.GONE);
            }
        } else {
            lineContacts.setVisibility(View.GONE);
            txt_check_more_contacts.setVisibility(View.GONE);
            nsImSearchListContactsAdapter.memberInfoList = new ArrayList<>();
        }
        nsImSearchListContactsAdapter.mTextSearched = nsMessageSearchFragment.mTextSearched;
        nsImSearchListContactsAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(nsImSearchListContacts);
        updateEmptyViewVisibility();
    }


    /**
     * Sessions come in as a map from a Long key to that session's messages, and "more than three"
     * counts keys, not messages. Unlike the other refresh methods, no search text is copied to
     * this adapter.
     */
    public void refreshMessageList(Map<Long, List<NSIMCommNormalMessage>> nsIMCommNormalMessageList) {
        if (nsIMCommNormalMessageList != null && nsIMCommNormalMessageList.size() > 0) {
            txt_check_more_messages.setVisibility(View.VISIBLE);
            lineMessage.setVisibility(View.VISIBLE);
            if (nsIMCommNormalMessageList.size() > 3) {
                Set<Long> nsLongSet = nsIMCommNormalMessageList.keySet();
                Iterator<Long> iterator = nsLongSet.iterator();
                // Because the map holds more than three keys, these three next calls always
                // succeed. The keys are taken in the map's own iteration order.
                Long nsLong1 = iterator.next();
                Long nsLong2 = iterator.next();
                Long nsLong3 = iterator.next();

                // A LinkedHashMap keeps the three picks in the order they were read. For example,
                // keys iterated as 10, 20, 30, 40 show sessions 10, 20 and 30, in that order.
                nsSearchResultMessagesAdapter.messagesList = new LinkedHashMap<>();
                nsSearchResultMessagesAdapter.messagesList.put(nsLong1, nsIMCommNormalMessageList.get(nsLong1));
                nsSearchResultMessagesAdapter.messagesList.put(nsLong2, nsIMCommNormalMessageList.get(nsLong2));
                nsSearchResultMessagesAdapter.messagesList.put(nsLong3, nsIMCommNormalMessageList.get(nsLong3));
                txt_check_more_messages.setVisibility(View.VISIBLE);
            } else {
                txt_check_more_messages.setVisibility(View.GONE);
                nsSearchResultMessagesAdapter.messagesList = nsIMCommNormalMessageList;
            }
        } else {
            lineMessage.setVisibility(View.GONE);
            txt_check_more_messages.setVisibility(View.GONE);
            nsSearchResultMessagesAdapter.messagesList.clear();
        }
        nsSearchResultMessagesAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(nsImSearchListMessages);
        updateEmptyViewVisibility();
    }

    /**
     * Features follow the same three-item cap as the other sections, with the footer shown only
     * above three.
     */
    public void refreshFeatureList(ArrayList<NSFeature> nsFeatureList) {
        if (nsFeatureList != null && nsFeatureList.size() > 0) {
            txt_check_more_features.setVisibility(View.VISIBLE);
            lineFeature.setVisibility(View.VISIBLE);
            if (nsFeatureList.size() > 3) {
                nsSearchFeatureAdapter.nsFeatureList = new ArrayList<>();
                nsSearchFeatureAdapter.nsFeatureList.add(nsFeatureList.get(0));
                nsSearchFeatureAdapter.nsFeatureList.add(nsFeatureList.get(1));
                nsSearchFeatureAdapter.nsFeatureList.add(nsFeatureList.get(2));
                txt_check_more_features.setVisibility(View.VISIBLE);
            } else {
                txt_check_more_features.setVisibility(View.GONE);
                nsSearchFeatureAdapter.nsFeatureList = nsFeatureList;
            }
        } else {
            lineFeature.setVisibility(View.GONE);
            txt_check_more_features.setVisibility(View.GONE);
            nsSearchFeatureAdapter.nsFeatureList.clear();
        }
        nsSearchFeatureAdapter.mTextSearched = nsMessageSearchFragment.mTextSearched;
        nsSearchFeatureAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(nsImSearchListFeature);
        updateEmptyViewVisibility();
    }

    /**
     * Debounces the empty check. Every call cancels the pending check and posts a new one 500 ms
     * out, so a burst of five refreshes yields a single check 500 ms after the last one.
     */
    private void updateEmptyViewVisibility() {
        //延迟500ms做Empty View 的展示
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The empty view appears only when a query is present and all five adapters report
                // zero items. With an empty query it stays hidden, even though every section is
                // empty.
                if (NSStringUtils.isNotEmpty(nsMessageSearchFragment.mTextSearched) && nsSearchResultDepartmentAdapter.getCount() == 0
                        && nsImSearchListContactsAdapter.getCount() == 0
                        && nsSearchResultGroupChatAdapter.getCount() == 0
                        && nsSearchResultMessagesAdapter.getCount() == 0
                        && nsSearchFeatureAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, 500L);

    }

    /**
     * Gives a list inside the ScrollView a fixed height equal to the sum of its row heights plus
     * the dividers between them. This lets every row show without the list scrolling on its own.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        // Once a footer has been added, ListView returns a wrapping adapter whose count includes
        // the footer row, so the footer is measured too.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A zero measure spec means unspecified with size 0, so each freshly built row reports
            // the height it asks for.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider fewer than rows. For example, three 60 px rows plus a 40 px footer
        // with 1 px dividers give 220 + 1 * 3 = 223.
        int height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        params.height = height;
        listView.setLayoutParams(params);
    }

    /**
     * Unbinding sets the twelve bound view fields to null. The binding throws if unbind runs a
     * second time on the same instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        uiHandler.removeCallbacksAndMessages(null);
    }
}
