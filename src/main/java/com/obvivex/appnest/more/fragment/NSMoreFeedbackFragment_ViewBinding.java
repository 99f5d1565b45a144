/*
 * Connects each field and handler of NSMoreFeedbackFragment to its view in the inflated layout,
 * and disconnects them all again when unbound. Every lookup is a required one, so the layout must
 * contain each id. The add button and both image slots get click handlers, and the image slots
 * also get long-press handlers, which forward to the fragment's annotated methods. The three
 * clickable views are kept so that unbind can remove their listeners.
 */
package com.obvivex.appnest.more.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.more.R;

public class NSMoreFeedbackFragment_ViewBinding implements Unbinder {
  private NSMoreFeedbackFragment target;

  /**
   * Kept only so that unbind can remove the listeners attached here.
   */
  private View addImgView;
  private View image1View;
  private View image2View;

  @UiThread
  public NSMoreFeedbackFragment_ViewBinding(final NSMoreFeedbackFragment target, View source) {
    this.target = target;

    View view;
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsMoreAboutFeedbackValue = Utils.findRequiredViewAsType(source, R.id.ns_more_about_feedback_value, "field 'nsMoreAboutFeedbackValue'", EditText.class);
    target.nsMoreFeedbackNum = Utils.findRequiredViewAsType(source, R.id.ns_more_feedback_num, "field 'nsMoreFeedbackNum'", TextView.class);
    target.nsMoreFeedbackMax = Utils.findRequiredViewAsType(source, R.id.ns_more_feedback_max, "field 'nsMoreFeedbackMax'", TextView.class);
    target.nsMoreFeedbackDesc = Utils.findRequiredViewAsType(source, R.id.ns_more_feedback_report_desc, "field 'nsMoreFeedbackDesc'", TextView.class);
    // One view is used both as the fragment's field and as the click target, and the description
    // string names both for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.ns_more_feedback_img_add, "field 'nsMoreFeedbackAddImg' and method 'onAddImageClick'");
    target.nsMoreFeedbackAddImg = view;
    addImgView = view;
    // A debouncing listener drops clicks that arrive in quick succession, so a double tap does not
    // open the image picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddImageClick();
      }
    });
    target.uploadCheckBox = Utils.findRequiredViewAsType(source, R.id.ns_upload_check, "field 'uploadCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ns_more_feedback_img1, "field 'imageView1', method 'onImageClick', and method 'onImageLongClick'");
    // castView checks that the found view really is an ImageView before it is stored in the field.
    target.imageView1 = Utils.castView(view, R.id.ns_more_feedback_img1, "field 'imageView1'", ImageView.class);
    image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    // The result of onImageLongClick is returned, so its true value consumes the press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onImageLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_more_feedback_img2, "field 'imageView2', method 'onImageClick', and method 'onImageLongClick'");
    target.imageView2 = Utils.castView(view, R.id.ns_more_feedback_img2, "field 'imageView2'", ImageView.class);
    image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onImageLongClick(p0);
      }
    });
    // viewHistory is bound with no listener here; initView in the fragment sets its own click
    // listener.
    target.viewHistory = Utils.findRequiredView(source, R.id.view_history, "field 'viewHistory'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NSMoreFeedbackFragment target = this.target;
    // A second unbind call throws instead of running silently, because target has already been set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to views of the destroyed layout.
    target.nsTitleBar = null;
    target.nsMoreAboutFeedbackValue = null;
    target.nsMoreFeedbackNum = null;
    target.nsMoreFeedbackMax = null;
    target.nsMoreFeedbackDesc = null;
    target.nsMoreFeedbackAddImg = null;
    target.uploadCheckBox = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.viewHistory = null;

    // Listeners are removed so the detached views no longer call back into the fragment.
    addImgView.setOnClickListener(null);
    addImgView = null;
    image1View.setOnClickListener(null);
    image1View.setOnLongClickListener(null);
    image1View = null;
    image2View.setOnClickListener(null);
    image2View.setOnLongClickListener(null);
    image2View = null;
  }
}
