/*
 * Connects an NSMemberInfoFragment to its inflated layout. The constructor looks up each view by
 * resource id under source and stores it in a field of the fragment. It also hooks the
 * send-message, save-contact, secret-chat and star layouts to fragment methods through debouncing
 * click listeners. unbind undoes this once, clearing the fragment's fields and the four listeners
 * so neither side keeps references to the other. The constructor needs the layout to exist
 * already, and unbind may be called at most once.
 */
package com.obvivex.appnest.contact.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.contact.R;

public class NSMemberInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the binding as released and makes a second unbind
   * throw.
   */
  private NSMemberInfoFragment target;

  /**
   * The four clickable layouts are kept here, apart from the fragment's fields, so unbind can
   * still remove their listeners after it has nulled those fields.
   */
  private View view_send_message_layout;

  private View view_save_contact_layout;

  private View view_secret_chat_layout;

  private View view_star_layout;

  public NSMemberInfoFragment_ViewBinding(final NSMemberInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view has another type;
    // the quoted text names the field in that exception's message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mContactNameView = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'mContactNameView'", TextView.class);
    target.mSignatureView = Utils.findRequiredViewAsType(source, R.id.selfcard_signature, "field 'mSignatureView'", TextView.class);
    target.mPortraitLayout = Utils.findRequiredViewAsType(source, R.id.portrait_view, "field 'mPortraitLayout'", NSPortraitLayout.class);
    target.mRvPersonInfo = Utils.findRequiredViewAsType(source, R.id.rv_person_info, "field 'mRvPersonInfo'", RecyclerView.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", LinearLayout.class);
    // Clickable views are found first as a plain View, which is kept for the listener, then cast
    // to LinearLayout for the fragment's field.
    view = Utils.findRequiredView(source, R.id.send_message_layout, "field 'mSendMessageLayout' and method 'chat'");
    target.mSendMessageLayout = Utils.castView(view, R.id.send_message_layout, "field 'mSendMessageLayout'", LinearLayout.class);
    view_send_message_layout = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls chat() once. The anonymous listener captures target, which is why unbind has to
    // detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chat();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_contact_layout, "field 'mSaveContactLayout' and method 'saveContactLayoutClicked'");
    target.mSaveContactLayout = Utils.castView(view, R.id.save_contact_layout, "field 'mSaveContactLayout'", LinearLayout.class);
    view_save_contact_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveContactLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.secret_chat_layout, "field 'mSecretChatLayout' and method 'toSecretChatPage'");
    target.mSecretChatLayout = Utils.castView(view, R.id.secret_chat_layout, "field 'mSecretChatLayout'", LinearLayout.class);
    view_secret_chat_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSecretChatPage();
      }
    });
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.nsTitleBar, "field 'nsTitleBar'", NSTitleBar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, R.id.star_layout, "field 'mStarLayout' and method 'starLayoutClicked'");
    target.mStarLayout = Utils.castView(view, R.id.star_layout, "field 'mStarLayout'", LinearLayout.class);
    view_star_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.starLayoutClicked();
      }
    });
    target.mStarTextView = Utils.findRequiredViewAsType(source, R.id.star_textView, "field 'mStarTextView'", TextView.class);
    target.mStarImageView = Utils.findRequiredViewAsType(source, R.id.star_imageView, "field 'mStarImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    NSMemberInfoFragment target = this.target;
    // A second call finds target already null and fails here, before it can touch views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContactNameView = null;
    target.mSignatureView = null;
    target.mPortraitLayout = null;
    target.mRvPersonInfo = null;
    target.mActionLayout = null;
    target.mSendMessageLayout = null;
    target.mSaveContactLayout = null;
    target.mSecretChatLayout = null;
    target.nsTitleBar = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mStarLayout = null;
    target.mStarTextView = null;
    target.mStarImageView = null;

    // Removing each listener drops its captured reference to the fragment.
    view_send_message_layout.setOnClickListener(null);
    view_send_message_layout = null;
    view_save_contact_layout.setOnClickListener(null);
    view_save_contact_layout = null;
    view_secret_chat_layout.setOnClickListener(null);
    view_secret_chat_layout = null;
    view_star_layout.setOnClickListener(null);
    view_star_layout = null;
  }
}
