/*
 * Binds the channel content detail screen's views to its fragment. The constructor looks up each
 * view by ID in the inflated layout, casts it to the field's type and stores it on the fragment.
 * For the six tappable views it also installs a click listener that forwards to the fragment's
 * matching handler. The binder keeps its own reference to those six views so that unbind can later
 * detach their listeners after the fragment's fields are cleared. Construction must come first,
 * and unbind may run only once.
 */
package com.obvivex.appnest.channel.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.layout.NSCheckSoftInputFrameLayout;
import com.obvivex.appnest.base.view.NSTitleBar;
import com.obvivex.appnest.channel.R;

/**
 * One instance holds one fragment; the target field doubles as the "still bound" flag that unbind
 * checks.
 */
public class NSChannelContentDetailFragment_ViewBinding implements Unbinder {
  private NSChannelContentDetailFragment target;

  /**
   * Kept only so unbind can clear this view's click listener; the other five click-target fields
   * below serve the same purpose for their views.
   */
  private View bottomEditTextClickTarget;

  private View bottomLikeClickTarget;

  private View bottomCommentClickTarget;

  private View bottomLikeNumberClickTarget;

  private View bottomCommentNumberClickTarget;

  private View popCommentClickTarget;

  /**
   * Every lookup here is required, so a layout without one of these IDs, or with a view of another
   * type, fails while binding rather than later in the fragment.
   */
  public NSChannelContentDetailFragment_ViewBinding(final NSChannelContentDetailFragment target,
      View source) {
    this.target = target;

    View view;
    target.nsChannelContentDetailFragmentRoot = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_root, "field 'nsChannelContentDetailFragmentRoot'", NSCheckSoftInputFrameLayout.class);
    target.nsTitleBar = Utils.findRequiredViewAsType(source, R.id.ns_titlebar, "field 'nsTitleBar'", NSTitleBar.class);
    target.nsChannelContentDetailFragmentWebview = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_webview, "field 'nsChannelContentDetailFragmentWebview'", WebView.class);
    // For clickable views the view is looked up once as a plain View, because it is needed both
    // for the typed field and for the listener; the description string names both so a lookup
    // failure points at both.
    view = Utils.findRequiredView(source, R.id.ns_channel_content_detail_fragment_bottom_edit_text, "field 'nsChannelContentDetailFragmentBottomEditText' and method 'onNsChannelContentDetailFragmentBottomEditTextClicked'");
    // Casting checks that the view found under this ID really is a TextView before it is stored on
    // the fragment.
    target.nsChannelContentDetailFragmentBottomEditText = Utils.castView(view, R.id.ns_channel_content_detail_fragment_bottom_edit_text, "field 'nsChannelContentDetailFragmentBottomEditText'", TextView.class);
    bottomEditTextClickTarget = view;
    // DebouncingOnClickListener drops repeated taps that arrive before it re-enables itself, so a
    // quick double tap calls the fragment handler once; the same wrapper is used for every
    // clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsChannelContentDetailFragmentBottomEditTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_channel_content_detail_fragment_bottom_like, "field 'nsChannelContentDetailFragmentBottomLike' and method 'onNsChannelContentDetailFragmentBottomLikeClicked'");
    target.nsChannelContentDetailFragmentBottomLike = Utils.castView(view, R.id.ns_channel_content_detail_fragment_bottom_like, "field 'nsChannelContentDetailFragmentBottomLike'", ImageView.class);
    bottomLikeClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsChannelContentDetailFragmentBottomLikeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_channel_content_detail_fragment_bottom_comment, "field 'nsChannelContentDetailFragmentBottomComment' and method 'onNsChannelContentDetailFragmentBottomCommentClicked'");
    target.nsChannelContentDetailFragmentBottomComment = Utils.castView(view, R.id.ns_channel_content_detail_fragment_bottom_comment, "field 'nsChannelContentDetailFragmentBottomComment'", ImageView.class);
    bottomCommentClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsChannelContentDetailFragmentBottomCommentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_channel_content_detail_fragment_bottom_like_number, "field 'nsChannelContentDetailFragmentBottomLikeNumber' and method 'onNsChannelContentDetailFragmentBottomLikeNumberClicked'");
    target.nsChannelContentDetailFragmentBottomLikeNumber = Utils.castView(view, R.id.ns_channel_content_detail_fragment_bottom_like_number, "field 'nsChannelContentDetailFragmentBottomLikeNumber'", TextView.class);
    bottomLikeNumberClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsChannelContentDetailFragmentBottomLikeNumberClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ns_channel_content_detail_fragment_bottom_comment_number, "field 'nsChannelContentDetailFragmentBottomCommentNumber' and method 'onNsChannelContentDetailFragmentBottomCommentNumberClicked'");
    target.nsChannelContentDetailFragmentBottomCommentNumber = Utils.castView(view, R.id.ns_channel_content_detail_fragment_bottom_comment_number, "field 'nsChannelContentDetailFragmentBottomCommentNumber'", TextView.class);
    bottomCommentNumberClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsChannelContentDetailFragmentBottomCommentNumberClicked();
      }
    });
    // These four layout containers and the EditText at the end are bound without listeners, so the
    // fragment drives their visibility and content itself.
    target.nsChannelContentDetailFragmentBottomRl = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_bottom_rl, "field 'nsChannelContentDetailFragmentBottomRl'", RelativeLayout.class);
    target.nsChannelContentDetailFragmentBottomll = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_bottom_ll, "field 'nsChannelContentDetailFragmentBottomll'", LinearLayout.class);
    target.nsChannelContentDetailFragmentPopLl = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_pop_ll, "field 'nsChannelContentDetailFragmentPopLl'", LinearLayout.class);
    target.nsChannelContentDetailFragmentPopRl = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_pop_rl, "field 'nsChannelContentDetailFragmentPopRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ns_channel_content_detail_fragment_pop_comment, "field 'nsChannelContentDetailFragmentPopComment' and method 'onNsChannelContentDetailFragmentPopCommentClicked'");
    target.nsChannelContentDetailFragmentPopComment = Utils.castView(view, R.id.ns_channel_content_detail_fragment_pop_comment, "field 'nsChannelContentDetailFragmentPopComment'", TextView.class);
    popCommentClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNsChannelContentDetailFragmentPopCommentClicked();
      }
    });
    // The pop-up text input is bound last; it is not clickable here, so only the pop-up comment
    // view above it forwards taps.
    target.nsChannelContentDetailFragmentPopEdit = Utils.findRequiredViewAsType(source, R.id.ns_channel_content_detail_fragment_pop_edit, "field 'nsChannelContentDetailFragmentPopEdit'", EditText.class);
  }

  /**
   * Reverses the constructor in two steps: first the fragment's view fields are nulled, then each
   * stored click target loses its listener and is released.
   */
  @Override
  public void unbind() {
    NSChannelContentDetailFragment target = this.target;
    // Reading and clearing target before anything else makes a second call fail at once, before
    // any field access on already released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding views after its view hierarchy is gone;
    // every field bound in the constructor is cleared here.
    target.nsChannelContentDetailFragmentRoot = null;
    target.nsTitleBar = null;
    target.nsChannelContentDetailFragmentWebview = null;
    target.nsChannelContentDetailFragmentBottomEditText = null;
    target.nsChannelContentDetailFragmentBottomLike = null;
    target.nsChannelContentDetailFragmentBottomComment = null;
    target.nsChannelContentDetailFragmentBottomLikeNumber = null;
    target.nsChannelContentDetailFragmentBottomCommentNumber = null;
    target.nsChannelContentDetailFragmentBottomRl = null;
    target.nsChannelContentDetailFragmentBottomll = null;
    target.nsChannelContentDetailFragmentPopLl = null;
    target.nsChannelContentDetailFragmentPopRl = null;
    target.nsChannelContentDetailFragmentPopComment = null;
    target.nsChannelContentDetailFragmentPopEdit = null;

    // Removing the listener matters because each anonymous listener captures the fragment, so the
    // view would otherwise keep the fragment reachable.
    bottomEditTextClickTarget.setOnClickListener(null);
    bottomEditTextClickTarget = null;
    bottomLikeClickTarget.setOnClickListener(null);
    bottomLikeClickTarget = null;
    bottomCommentClickTarget.setOnClickListener(null);
    bottomCommentClickTarget = null;
    bottomLikeNumberClickTarget.setOnClickListener(null);
    bottomLikeNumberClickTarget = null;
    bottomCommentNumberClickTarget.setOnClickListener(null);
    bottomCommentNumberClickTarget = null;
    popCommentClickTarget.setOnClickListener(null);
    popCommentClickTarget = null;
  }
}
