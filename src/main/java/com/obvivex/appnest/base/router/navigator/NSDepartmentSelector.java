/*
 * Department counterpart of the contact selector: show launches the department selector activity
 * and attaches a one-shot lifecycle observer to the caller. Once its owner is created, the
 * observer listens on the EventBus for a DepartmentSelectEvent, which the selector screen posts
 * through setResult. An OK event with the same requestCode delivers the chosen departments to the
 * listener. Every matching event removes the observer, and so does the owner's destruction.
 */
package com.obvivex.appnest.base.router.navigator;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.obvivex.appnest.base.entity.NSDepartmentInfo;
import com.obvivex.appnest.base.router.NSRouter;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 部门选择组件
 */
public class NSDepartmentSelector implements LifecycleObserver {

    /**
     * Result message for one department request; cancel events carry no list.
     */
    public static class DepartmentSelectEvent {
        public static final int EVENT_TYPE_CANCEL = 0x00;
        public static final int EVENT_TYPE_OK = 0x01;

        private int eventType;
        private NSDepartmentSelectorParam selectorParam;
        private List<NSDepartmentInfo> selectedDepartment;

        public static DepartmentSelectEvent ok(NSDepartmentSelectorParam selectorParam,
                                               List<NSDepartmentInfo> selectedDepartment) {
            return new DepartmentSelectEvent(EVENT_TYPE_OK, selectorParam, selectedDepartment);
        }

        public static DepartmentSelectEvent ok(NSDepartmentSelectorParam selectorParam,
                                               NSDepartmentInfo selectedDepartment) {
            // Wraps a single department in an immutable one-element list.
            return ok(selectorParam, Collections.singletonList(selectedDepartment));
        }

        public static DepartmentSelectEvent cancel(NSDepartmentSelectorParam selectorParam) {
            return new DepartmentSelectEvent(EVENT_TYPE_CANCEL, selectorParam, null);
        }

        public DepartmentSelectEvent(int eventType,
                                     NSDepartmentSelectorParam selectorParam,
                                     List<NSDepartmentInfo> selectedDepartment) {
            this.eventType = eventType;
            this.selectorParam = selectorParam;
            this.selectedDepartment = selectedDepartment;
        }

        public int getEventType() {
            return eventType;
        }

        public NSDepartmentSelectorParam getSelectorParam() {
            return selectorParam;
        }

        public List<NSDepartmentInfo> getSelectedDepartment() {
            return selectedDepartment;
        }
    }

    /**
     * Supplies the requestCode that incoming events must match.
     */
    private NSDepartmentSelectorParam selectorParam;
    private LifecycleOwner owner;
    private OnDepartmentSelectListener listener;

    /**
     * 选择回调
     */
    public interface OnDepartmentSelectListener {
        /**
         * 成功选择.
         *
         * @param selectedDepartment 选择的部门列表
         */
        void onDepartmentSelect(List<NSDepartmentInfo> selectedDepartment);
    }

    /**
     * 设置部门选择器结果
     *
     * @param event 选择结果事件
     */
    public static void setResult(DepartmentSelectEvent event) {
        // Posts to the default bus, where each waiting NSDepartmentSelector checks the requestCode
        // itself.
        EventBus.getDefault().post(event);
    }

    /**
     * 显示部门选择器
     *
     * @param context       上下文
     * @param owner         宿主
     * @param selectorParam 配置参数
     * @param listener      选择回调
     */
    public static void show(Context context, final LifecycleOwner owner,
                            NSDepartmentSelectorParam selectorParam, OnDepartmentSelectListener listener) {
        // owner and selectorParam must be non-null. listener may be null, in which case results
        // only close the request.
        Objects.requireNonNull(context);
        Objects.requireNonNull(owner);
        Objects.requireNonNull(selectorParam);

        // Registration must come before navigation so the bus subscription is already in place.
        // addObserver triggers onCreate straight away when the owner is already created.
        owner.getLifecycle().addObserver(new NSDepartmentSelector(selectorParam, owner, listener));

        // The param, requestCode included, is serialized into the launch under the bundle-info
        // key.
        NSRouter.navigateToActivity(context, "/contact/appnest/contact/department_selector/activity",
                selectorParam);
    }

    private NSDepartmentSelector(NSDepartmentSelectorParam selectorParam,
                                 LifecycleOwner owner,
                                 OnDepartmentSelectListener listener) {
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
        // Stops bus delivery and detaches from the owner, so this observer is dropped after one
        // request.
        EventBus.getDefault().unregister(this);
        owner.getLifecycle().removeObserver(this);
    }


    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(DepartmentSelectEvent event) {
        // Events for other requests, such as a second department selector opened elsewhere, fail
        // this check and leave this observer waiting.
        if (!event.selectorParam.getRequestCode().equals(this.selectorParam.getRequestCode()))
            return;

        if (event.eventType == DepartmentSelectEvent.EVENT_TYPE_OK) {
            if (listener != null) {
                List<NSDepartmentInfo> selectedDepartment = event.getSelectedDepartment();
                // A null list from the event becomes an empty list before it reaches the listener.
                if (null == selectedDepartment) selectedDepartment = Collections.emptyList();
                listener.onDepartmentSelect(selectedDepartment);
            }
        }

        // Cleanup runs for cancel as well as OK, so a matching event always ends the request.
        this.onDestroy(this.owner);
    }

}
