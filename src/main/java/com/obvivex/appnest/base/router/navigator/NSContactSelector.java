/*
 * Opens the contact selector activity and delivers its outcome back through a callback bound to a
 * lifecycle owner. show registers a one-shot observer on the owner, which subscribes to the
 * EventBus once the owner is created. The selector screen reports through setResult, which posts a
 * ContactSelectEvent. Only an event whose requestCode matches the observer's parameter is handled:
 * OK calls the listener and cancel does not. Both end the subscription, and so does the owner's
 * destruction.
 */
package com.obvivex.appnest.base.router.navigator;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.entity.NSMemberInfo;
import com.obvivex.appnest.base.router.NSRouter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通讯录选择组件
 */
public class NSContactSelector implements LifecycleObserver {

    /**
     * Carries one selector outcome on the EventBus, and its param identifies which pending show()
     * it answers.
     */
    public static class ContactSelectEvent {
        public static final int EVENT_TYPE_CANCEL = 0x00;
        public static final int EVENT_TYPE_OK = 0x01;

        private int eventType;
        private NSContactSelectorParam selectorParam;
        private List<NSMemberInfo> selectedContacts;
        private List<NSDepartmentInfo> selectedDepartment;

        public static ContactSelectEvent ok(NSContactSelectorParam selectorParam,
                                            List<NSMemberInfo> selectedContacts,
                                            List<NSDepartmentInfo> selectedDepartment) {
            return new ContactSelectEvent(EVENT_TYPE_OK, selectorParam, selectedContacts,
                    selectedDepartment);
        }

        public static ContactSelectEvent ok(NSContactSelectorParam selectorParam,
                                            NSMemberInfo selectedContact) {
            // The department list is null here, and the receiving side turns it into an empty
            // list.
            return ok(selectorParam, Collections.singletonList(selectedContact), null);
        }

        public static ContactSelectEvent cancel(NSContactSelectorParam selectorParam) {
            return new ContactSelectEvent(EVENT_TYPE_CANCEL, selectorParam, null, null);
        }

        public ContactSelectEvent(int eventType,
                                  NSContactSelectorParam selectorParam,
                                  List<NSMemberInfo> selectedContacts,
                                  List<NSDepartmentInfo> selectedDepartment) {
            this.eventType = eventType;
            this.selectorParam = selectorParam;
            this.selectedContacts = selectedContacts;
            this.selectedDepartment = selectedDepartment;
        }

        public int getEventType() {
            return eventType;
        }

        public NSContactSelectorParam getSelectorParam() {
            return selectorParam;
        }

        public List<NSMemberInfo> getSelectedContacts() {
            return selectedContacts;
        }

        public List<NSDepartmentInfo> getSelectedDepartment() {
            return selectedDepartment;
        }
    }

    /**
     * The param whose requestCode this observer answers to.
     */
    private NSContactSelectorParam selectorParam;
    private LifecycleOwner owner;
    private OnContactSelectListener listener;

    /**
     * 选择回调
     */
    public interface OnContactSelectListener {
        /**
         * 成功选择.
         *
         * @param selectedContacts   选择的联系人列表
         * @param selectedDepartment 选择的部门列表
         */
        void onContactSelect(List<NSMemberInfo> selectedContacts,
                             List<NSDepartmentInfo> selectedDepartment);
    }

    /**
     * 设置通讯录选择器结果
     *
     * @param event 选择结果事件
     */
    public static void setResult(ContactSelectEvent event) {
        // Every live selector on the default bus receives the event and filters it by requestCode.
        // Under EventBus's default thread mode the listener runs on the posting thread.
        EventBus.getDefault().post(event);
    }

    /**
     * 显示通讯录选择器
     *
     * @param context       上下文
     * @param owner         宿主
     * @param selectorParam 配置参数
     * @param listener      选择回调
     */
    public static void show(Context context, final LifecycleOwner owner,
                            NSContactSelectorParam selectorParam, OnContactSelectListener listener) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(owner);
        Objects.requireNonNull(selectorParam);

        // Adding the observer replays ON_CREATE at once if the owner is already created, so the
        // EventBus registration is in place before navigation is requested.
        owner.getLifecycle().addObserver(new NSContactSelector(selectorParam, owner, listener));

        // The param, requestCode included, is serialized into the launch under the bundle-info
        // key.
        NSRouter.navigateToActivity(context, "/contact/appnest/contact/contact_selector/activity",
                selectorParam);
    }

    private NSContactSelector(NSContactSelectorParam selectorParam,
                              LifecycleOwner owner,
                              OnContactSelectListener listener) {
        this.owner = owner;
        this.listener = listener;
        this.selectorParam = selectorParam;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        EventBus.getDefault().register(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // Unregistering from the bus and removing the observer together end this request.
        EventBus.getDefault().unregister(this);
        owner.getLifecycle().removeObserver(this);
    }


    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ContactSelectEvent event) {
        // Each show() has its own UUID requestCode, so two selectors open at once react only to
        // their own results.
        if (!event.selectorParam.getRequestCode().equals(this.selectorParam.getRequestCode()))
            return;

        if (event.eventType == ContactSelectEvent.EVENT_TYPE_OK) {
            if (listener != null) {
                List<NSMemberInfo> selectedContacts = event.getSelectedContacts();
                // Null lists become empty lists, so the listener never receives null.
                if (null == selectedContacts) selectedContacts = Collections.emptyList();
                List<NSDepartmentInfo> selectedDepartment = event.getSelectedDepartment();
                if (null == selectedDepartment) selectedDepartment = Collections.emptyList();

                listener.onContactSelect(selectedContacts, selectedDepartment);
            }
        }

        // Any matching event, OK or cancel, closes this request, so a later result with the same
        // requestCode is ignored. When the owner is destroyed afterwards, the observer has already
        // been removed.
        this.onDestroy(this.owner);
    }

}
