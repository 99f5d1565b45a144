/*
 * Attaches the header holder's eighteen view fields to their ids and connects four click targets,
 * the avatar row, the portrait, the nickname row and the department row, to the holder's handler
 * methods. Each clickable view is also kept in its own field, so that unbind can remove its
 * listener after clearing the holder's fields. A binder can be unbound only once, and the second
 * call throws.
 */
package com.obvivex.appnest.more.hold;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.more.R;

public class NSPersonHeaderHolder_ViewBinding implements Unbinder {
  private NSPersonHeaderHolder target;

  /**
   * These keep the views that received click listeners. The listeners capture the target, so
   * unbind uses these fields to detach them.
   */
  private View photoRlClickView;
  private View portraitLayoutClickView;
  private View nickRlClickView;
  private View departmentRlClickView;

  public NSPersonHeaderHolder_ViewBinding(final NSPersonHeaderHolder target, View source) {
    this.target = target;

    View view;
    target.nsMorePersonItemPhotoDes = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_photo_des, "field 'nsMorePersonItemPhotoDes'", TextView.class);
    target.nsMorePersonItemPhotoArrow = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_photo_arrow, "field 'nsMorePersonItemPhotoArrow'", ImageView.class);
    // The view is found once, assigned to the field through castView, and reused below for the
    // click listener. The quoted text names both the field and the method in any error for a
    // missing view.
    view = Utils.findRequiredView(source, R.id.ns_more_person_item_photo_rl, "field 'nsMorePersonItemPhotoRl' and method 'onNsMorePersonItemPhotoRlClicked'");
    target.nsMorePersonItemPhotoRl = Utils.castView(view, R.id.ns_more_person_item_photo_rl, "field 'nsMorePersonItemPhotoRl'", RelativeLayout.class);

    photoRlClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has finished being
    // handled, so a fast double tap cannot call the avatar callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMorePersonItemPhotoRlClicked();
      }
    });
    // The portrait view is both a bound field and the click target for onViewClicked, which opens
    // the full-size photo.
    view = Utils.findRequiredView(source, R.id.ns_more_person_item_portrait_layout, "field 'nsMorePersonItemPortraitLayout' and method 'onViewClicked'");
    target.nsMorePersonItemPortraitLayout = Utils.castView(view, R.id.ns_more_person_item_portrait_layout, "field 'nsMorePersonItemPortraitLayout'", NSPortraitLayout.class);

    portraitLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.nsMorePersonItemNameDes = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_name_des, "field 'nsMorePersonItemNameDes'", TextView.class);
    target.nsMorePersonItemPhotoText = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_photo_text, "field 'nsMorePersonItemPhotoText'", TextView.class);
    target.nsMorePersonItemNameRl = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_name_rl, "field 'nsMorePersonItemNameRl'", RelativeLayout.class);
    target.nsMorePersonItemNickDes = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_nick_des, "field 'nsMorePersonItemNickDes'", TextView.class);
    target.nsMorePersonItemNickText = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_nick_text, "field 'nsMorePersonItemNickText'", TextView.class);
    // The divider is bound as a plain View, so no type cast or type check is needed.
    target.nsMorePersonItemNickLine = Utils.findRequiredView(source, R.id.ns_more_person_item_nick_line, "field 'nsMorePersonItemNickLine'");
    target.nsMorePersonItemNickArrow = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_nick_arrow, "field 'nsMorePersonItemNickArrow'", ImageView.class);
    // Taps on the nickname row go to the holder's handler, which opens the nickname screen each
    // time.
    view = Utils.findRequiredView(source, R.id.ns_more_person_item_nick_rl, "field 'nsMorePersonItemNickRl' and method 'onNsMorePersonItemNickRlClicked'");
    target.nsMorePersonItemNickRl = Utils.castView(view, R.id.ns_more_person_item_nick_rl, "field 'nsMorePersonItemNickRl'", RelativeLayout.class);

    nickRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMorePersonItemNickRlClicked();
      }
    });
    target.nsMorePersonItemDepartmentDes = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_department_des, "field 'nsMorePersonItemDepartmentDes'", TextView.class);
    target.nsMorePersonItemDepartmentValue = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_department_value, "field 'nsMorePersonItemDepartmentValue'", TextView.class);
    target.nsMorePersonItemDepartmentArrow = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_department_arrow, "field 'nsMorePersonItemDepartmentArrow'", ImageView.class);
    // The department row is bound only as a ViewGroup, and its click runs the expand or collapse
    // toggle in the holder.
    view = Utils.findRequiredView(source, R.id.ns_more_person_item_department_rl, "field 'nsMorePersonItemDepartmentRl' and method 'onNsMorePersonItemDepartmentRlClicked'");
    target.nsMorePersonItemDepartmentRl = Utils.castView(view, R.id.ns_more_person_item_department_rl, "field 'nsMorePersonItemDepartmentRl'", ViewGroup.class);

    departmentRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsMorePersonItemDepartmentRlClicked();
      }
    });
    // The list of extra departments and its container are bound last, with no click handling.
    target.nsMorePersonItemDepartmentNodesLl = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_department_nodes_ll, "field 'nsMorePersonItemDepartmentNodesLl'", LinearLayout.class);
    target.nsMorePersonItemDepartmentLl = Utils.findRequiredViewAsType(source, R.id.ns_more_person_item_department_ll, "field 'nsMorePersonItemDepartmentLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NSPersonHeaderHolder target = this.target;
    // The target is cleared before its fields, so a second call to unbind fails at once with the
    // "Bindings already cleared" error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsMorePersonItemPhotoDes = null;
    target.nsMorePersonItemPhotoArrow = null;
    target.nsMorePersonItemPhotoRl = null;
    target.nsMorePersonItemPortraitLayout = null;
    target.nsMorePersonItemNameDes = null;
    target.nsMorePersonItemPhotoText = null;
    target.nsMorePersonItemNameRl = null;
    target.nsMorePersonItemNickDes = null;
    target.nsMorePersonItemNickText = null;
    target.nsMorePersonItemNickLine = null;
    target.nsMorePersonItemNickArrow = null;
    target.nsMorePersonItemNickRl = null;
    target.nsMorePersonItemDepartmentDes = null;
    target.nsMorePersonItemDepartmentValue = null;
    target.nsMorePersonItemDepartmentArrow = null;
    target.nsMorePersonItemDepartmentRl = null;
    target.nsMorePersonItemDepartmentNodesLl = null;
    target.nsMorePersonItemDepartmentLl = null;

    // Every listener is removed and its stored view is released, so those views no longer keep the
    // old holder alive after unbind.
    photoRlClickView.setOnClickListener(null);
    photoRlClickView = null;
    portraitLayoutClickView.setOnClickListener(null);
    portraitLayoutClickView = null;
    nickRlClickView.setOnClickListener(null);
    nickRlClickView = null;
    departmentRlClickView.setOnClickListener(null);
    departmentRlClickView = null;
  }
}
