/*
 * Runs the contact picker: it reads an NSContactSelectorParam from the incoming bundle info, hosts
 * the home fragment, and keeps the current choice in two sets of members and departments that its
 * fragments read and change through the interactor methods. In multi mode, pre-selected contacts
 * are fetched before the view is built, and a bottom bar shows counts and opens the selected-items
 * fragment. Confirming either posts the result at once or, when departments must be expanded into
 * people, first asks the server for their members. Each result goes out through
 * NSContactSelector.setResult followed by finish().
 */
package com.obvivex.appnest.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.fragment.NSSwipeBackActivity;
import com.obvivex.appnest.base.net.NSHttpHandler;
import com.obvivex.appnest.base.router.NSRouter;
import com.obvivex.appnest.base.router.navigator.NSContactSelector;
import com.obvivex.appnest.base.router.navigator.NSContactSelectorParam;
import com.obvivex.appnest.base.rx.NSObserver;
import com.obvivex.appnest.base.rx.NSRxFactory;
import com.obvivex.appnest.base.view.NSToast;
import com.obvivex.appnest.contact.R;
import com.obvivex.appnest.contact.adapter.interactor.ContactSelectorActivityInteractor;
import com.obvivex.appnest.contact.fragment.NSContactSelectorHomeFragment;
import com.obvivex.appnest.contact.fragment.NSContactSelectorSelectedFragment;
import com.obvivex.appnest.contact.model.NSSearchUserReqInfo;
import com.obvivex.appnest.contact.req.NSSearchUserReqEvent;
import com.obvivex.appnest.contact.rsp.NSSearchUserRsp;
import com.obvivex.appnest.contact.util.NSContactUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class NSContactSelectorActivity extends NSSwipeBackActivity
        implements ContactSelectorActivityInteractor {
    private static final String tag = NSContactSelectorActivity.class.getSimpleName();
    private TextView resultText;
    private View okButton;
    private View bottomBar;
    private NSContactSelectorParam selectorParam;

    /**
     * Shared with the fragments through getSelectedContacts(); set semantics drop repeats using
     * NSMemberInfo equality.
     */
    private Set<NSMemberInfo> selectedContacts = new HashSet<>();
    private Set<NSDepartmentInfo> selectedDepartments = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_contact_activity_contact_selector);

        resultText = findViewById(R.id.ns_contact_choice);
        okButton = findViewById(R.id.ns_contact_ok);
        bottomBar = findViewById(R.id.selected_bar);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectComplete();
            }
        });

        // mNSBaseBundleInfo must hold an NSContactSelectorParam, or this cast throws.
        selectorParam = (NSContactSelectorParam) mNSBaseBundleInfo;
        // The count bar only appears in multi mode; single mode completes through
        // onSelectComplete(NSMemberInfo).
        bottomBar.setVisibility(selectorParam.isMultiMode() ? View.VISIBLE : View.GONE);

        if (selectorParam.isMultiMode() && selectorParam.getPreSelectedDepartments() != null) {
            // Pre-selected departments need no lookup and are added directly; outside multi mode
            // they are ignored.
            selectedDepartments.addAll(selectorParam.getPreSelectedDepartments());
        }

        // Pre-selected contacts arrive only as ids, so initView waits until their member details
        // are fetched; without them it runs at once.
        if (selectorParam.isMultiMode() && selectorParam.getPreSelectedContacts() != null) {
            requestPreSelectedContacts(selectorParam.getPreSelectedContacts());
        }
        else {
            initView();
        }
    }

    private void initView() {
        // Reuses a home fragment already present, such as after recreation, so a second one is not
        // loaded into the container.
        NSContactSelectorHomeFragment homeFragment = findFragment(NSContactSelectorHomeFragment.class);
        if (homeFragment == null) {
            homeFragment = new NSContactSelectorHomeFragment();
            loadRootFragment(R.id.container, homeFragment);
        }

        NSRouter.registerFragmentRouteHandler(this, homeFragment);

        updateResultText();
        findViewById(R.id.selected_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the selected fragment is already shown does not push another copy.
                if (findFragment(NSContactSelectorSelectedFragment.class) == null) {
                    start(new NSContactSelectorSelectedFragment());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so a cancel event is set even after an ok result was set and
        // finish() was called.
        NSContactSelector.setResult(NSContactSelector.ContactSelectEvent.cancel(selectorParam));
    }

    private void requestPreSelectedContacts(final NSContactSelectorParam.NSContactIDs preSelectedContactIDs) {

        NSRxFactory
                .createObservable(new Callable<List<NSMemberInfo>>() {
                    @Override
                    public List<NSMemberInfo> call() throws Exception {
                        return NSContactUtil.requestMemberInfo(NSContactSelectorActivity.this, preSelectedContactIDs);
                    }
                })
                .compose(this.<List<NSMemberInfo>>bindToDestroy())
                .subscribe(new NSObserver<List<NSMemberInfo>>() {
                    @Override
                    public void onNext(List<NSMemberInfo> members) {
                        // Members are added before initView so the first updateResultText already
                        // counts them.
                        selectedContacts.addAll(members);
                        initView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On failure only the toast appears; initView is not called from this
                        // path.
                        NSToast.show(getString(R.string.ns_contact_get_member_info_failed));
                    }
                });
    }

    private void updateResultText() {
        List<String> desc = new ArrayList<>();

        if (selectedContacts.size() > 0) {
            desc.add(getString(R.string.ns_contact_item_choices_members,
                    selectedContacts.size()));
        }

        if (selectedDepartments.size() > 0) {
            desc.add(getString(R.string.ns_contact_item_choices_departments,
                    selectedDepartments.size()));
        }

        // Joins with a full-width comma, e.g. 3 members and 2 departments give two phrases; with
        // nothing selected the text is empty.
        resultText.setText(TextUtils.join("，", desc));
    }

    @Override
    public void onSelectChanged(List<NSMemberInfo> members, List<NSDepartmentInfo> departments,
                                boolean selected) {
        // A null list leaves that set alone; removing entries that are not present has no effect.
        if (members != null) {
            if (selected) {
                selectedContacts.addAll(members);
            }
            else {
                selectedContacts.removeAll(members);
            }
        }

        if (departments != null) {
            if (selected) {
                selectedDepartments.addAll(departments);
            }
            else {
                selectedDepartments.removeAll(departments);
            }
        }

        updateResultText();
    }

    /**
     * 完成选择
     */
    private void onSelectComplete() {
        // 有部门列表，先获取部门下所有成员信息
        if (selectedDepartments.size() > 0) {
            // The department check runs before any request, so an oversized department stops here
            // without touching the network.
            if (!checkMaxSelectionForDepartment(selectedDepartments)) {
                return;
            }
            // Without dept-to-contacts, departments are returned as they are alongside the chosen
            // members.
            if (!selectorParam.isDeptToContacts()) {
                NSContactSelector.setResult(
                        NSContactSelector.ContactSelectEvent.ok(
                                selectorParam,
                                new ArrayList<>(selectedContacts),
                                new ArrayList<>(selectedDepartments)));

                finish();
                return;
            }

            List<String> deptIds = new ArrayList<>();
            List<String> loginIds = new ArrayList<>();
            List<Long> imAccounts = new ArrayList<>();

            // Each member goes into at most one list, by priority uuid, then loginId, then a
            // non-zero imAccount; a member with none of these is left out of the request.
            for (NSMemberInfo memberInfo : selectedContacts) {
                if (!TextUtils.isEmpty(memberInfo.getUuid())) {
                    deptIds.add(memberInfo.getUuid());
                }
                else if (!TextUtils.isEmpty(memberInfo.getLoginId())) {
                    loginIds.add(memberInfo.getLoginId());
                }
                else if (memberInfo.getImAccount() != 0) {
                    imAccounts.add(memberInfo.getImAccount());
                }
            }

            //将传参里的固定人员合并进选择人员余弦那
            NSContactSelectorParam.NSContactIDs fixedContactIDs = selectorParam.getFixedSelectedContacts();
            if (fixedContactIDs != null) {
                loginIds.addAll(fixedContactIDs.getLoginIds());
                imAccounts.addAll(fixedContactIDs.getImAccounts());
            }

            // The request carries the chosen departments, the uuid list, and the login and IM
            // account lists including any fixed contacts.
            NSSearchUserReqInfo reqInfo =
                    new NSSearchUserReqInfo(new ArrayList<NSDepartmentInfo>(selectedDepartments),
                            deptIds);
            reqInfo.setLoginIds(loginIds);
            reqInfo.setImAccounts(imAccounts);

            NSSearchUserReqEvent reqEvent = new NSSearchUserReqEvent(reqInfo);

            NSHttpHandler.getInstance().request(reqEvent,
                    new NSSearchUserRsp(), this)
                    .compose(this.<NSSearchUserRsp>bindToDestroy())
                    .subscribe(new NSObserver<NSSearchUserRsp>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            showProgressBar();
                            // Disabled while the request is pending so a second tap cannot send it
                            // again; both onNext and onError enable it.
                            okButton.setEnabled(false);
                        }

                        @Override
                        public void onNext(NSSearchUserRsp response) {
                            hideProgressBar();
                            // Re-enabled before the limit check, so the button works again if the
                            // check below rejects the result.
                            okButton.setEnabled(true);

                            final List<NSMemberInfo> members = response.getSearchUserRspInfo().getMembers();
                            // Counted on the merged set, so members already in selectedContacts
                            // are counted once.
                            Set<NSMemberInfo> merged = new HashSet<>(selectedContacts);
                            merged.addAll(members);
                            // E.g. max 10, selected {a,b}, returned {b,c,d}: merged size 4 passes.
                            // On failure selectedContacts is left unchanged and the activity stays
                            // open.
                            if (!checkMaxSelectionForMember(merged.size())) {
                                return;
                            }
                            if (members.size() > 0) {
                                selectedContacts.addAll(members);
                            }

                            NSContactSelector.setResult(
                                    NSContactSelector.ContactSelectEvent.ok(
                                            selectorParam,
                                            new ArrayList<>(selectedContacts),
                                            new ArrayList<>(selectedDepartments)));

                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideProgressBar();
                            NSToast.show(getString(R.string.ns_contact_get_member_info_failed));
                            okButton.setEnabled(true);
                        }
                    });
        }
        // 除了个人列表，没有部门数据，可以直接执行回调
        else {
            // Departments are passed as null on this path, not as an empty list.
            if (!checkMaxSelectionForMember(selectedContacts.size())) {
                return;
            }
            NSContactSelector.setResult(NSContactSelector.ContactSelectEvent.ok(selectorParam,
                    new ArrayList<>(selectedContacts), null
            ));
            finish();
        }
    }

    /**
     * 检验所选人员个数是否超限
     */
    private boolean checkMaxSelectionForMember(int count) {
        // The limit is inclusive: with max 10, a count of 10 passes and 11 is rejected with a
        // toast naming 10.
        if (count > selectorParam.getMaxSelection()) {
            NSToast.show(getString(R.string.ns_contact_hint_too_many_people, selectorParam.getMaxSelection()));
            return false;
        }

        return true;
    }

    /**
     * 检验所选部门人员数是否超限
     */
    private boolean checkMaxSelectionForDepartment(Set<NSDepartmentInfo> departments) {
        // A null or empty set passes; onSelectComplete only calls this with a non-empty set.
        if (departments == null || departments.size() == 0) {
            return true;
        }

        // Each department is checked on its own, not their sum: with max 50, departments of 30 and
        // 40 members both pass.
        for (NSDepartmentInfo department : departments) {
            if (department.getMemberSize() > selectorParam.getMaxSelection()) {
                NSToast.show(getString(R.string.ns_contact_hint_too_many_people, selectorParam.getMaxSelection()));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onSelectComplete(NSMemberInfo memberInfo) {
        // Single-pick path; no max check is applied to the one member.
        NSContactSelector.setResult(NSContactSelector.ContactSelectEvent.ok(selectorParam, memberInfo));
        finish();
    }

    @Override
    public NSContactSelectorParam getSelectorParam() {
        return selectorParam;
    }

    @Override
    public Set<NSMemberInfo> getSelectedContacts() {
        // Returns the live set, not a copy, so a caller that changes it changes the selection;
        // updateResultText is not rerun by that.
        return selectedContacts;
    }

    @Override
    public Set<NSDepartmentInfo> getSelectedDepartments() {
        return selectedDepartments;
    }
}
