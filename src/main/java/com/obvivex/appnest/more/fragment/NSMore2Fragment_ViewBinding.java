/*
 * Binds NSMore2Fragment's view fields and click handlers to views of its layout through
 * ButterKnife's helpers. The constructor looks up each view by id, casts and stores it in the
 * fragment's fields, and attaches a debouncing listener that calls the matching fragment method.
 * unbind undoes this: it nulls the fragment's fields and detaches every listener. Views that have
 * a handler are also kept in this class so their listeners can be removed later.
 */
package com.obvivex.appnest.more.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvivex.appnest.base.view.NSPortraitLayout;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;
import com.obvivex.appnest.more.R;

/**
 * Wires NSMore2Fragment's fields and click handlers to views of ns_more2_fragment (written by hand
 * in the generated style; the signature row is bound under its pinned id 0x7f0b019d).
 */
public class NSMore2Fragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone.
     */
    private NSMore2Fragment target;
    /**
     * Kept only so unbind can detach the listener. The list and the top frame have no click
     * handler, so no view is kept for them.
     */
    private View viewNsMorePortraitLayout;
    private View viewNsMoreAvatarUserName;
    private View viewNsMoreAvatarUserSign;
    private View viewNsMoreAvatarUserQr;
    private View viewNsMoreCollectionRl;
    private View viewNsMoreTitleBack;
    private View viewNsMoreDomainRl;
    private View viewNsMoreSettingRl;
    private View viewNsMoreClearRl;
    private View viewNsMoreAboutRl;
    private View viewNsMoreMomentsArticles;
    private View viewNsMoreMomentsCircles;
    private View viewNsMoreMomentsFavourites;

    /**
     * source is the root of the inflated layout. Each id must exist in it, or binding fails at
     * once instead of leaving a null field.
     */
    public NSMore2Fragment_ViewBinding(final NSMore2Fragment target, View source) {
        this.target = target;

        View view;
        // If the id is missing, findRequiredView throws, and its message names the field and
        // method in this description string.
        view = Utils.findRequiredView(source, R.id.ns_more_portrait_layout, "field 'nsMorePortraitLayout' and method 'onNsMorePortraitLayoutClicked'");
        // castView checks that the found view really is an NSPortraitLayout and fails with the
        // description if not.
        target.nsMorePortraitLayout = Utils.castView(view, R.id.ns_more_portrait_layout, "field 'nsMorePortraitLayout'", NSPortraitLayout.class);
        viewNsMorePortraitLayout = view;
        // The debouncing listener drops a click that arrives before an earlier one has been
        // handled, so a fast double tap triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMorePortraitLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_avatar_user_name, "field 'nsMoreAvatarUserName' and method 'onNsMoreAvatarUserNameClicked'");
        target.nsMoreAvatarUserName = Utils.castView(view, R.id.ns_more_avatar_user_name, "field 'nsMoreAvatarUserName'", TextView.class);
        viewNsMoreAvatarUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreAvatarUserNameClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_avatar_user_sign, "field 'nsMoreAvatarUserSign' and method 'onNsMoreAvatarUserSignClicked'");
        target.nsMoreAvatarUserSign = Utils.castView(view, R.id.ns_more_avatar_user_sign, "field 'nsMoreAvatarUserSign'", TextView.class);
        viewNsMoreAvatarUserSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreAvatarUserSignClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_avatar_user_qr, "field 'nsMoreAvatarUserQr' and method 'onNsMoreAvatarUserQrClicked'");
        target.nsMoreAvatarUserQr = Utils.castView(view, R.id.ns_more_avatar_user_qr, "field 'nsMoreAvatarUserQr'", ImageView.class);
        viewNsMoreAvatarUserQr = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreAvatarUserQrClicked();
            }
        });
        // The field name differs from the id: ns_more_collection_rl is stored in collectionLayout.
        view = Utils.findRequiredView(source, R.id.ns_more_collection_rl, "field 'collectionLayout' and method 'onNsMoreCollectionRlClicked'");
        target.collectionLayout = Utils.castView(view, R.id.ns_more_collection_rl, "field 'collectionLayout'", RelativeLayout.class);
        viewNsMoreCollectionRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreCollectionRlClicked();
            }
        });
        // Field-only bindings: find and cast in one step, with no click handler and no kept view.
        target.nsMoreAppRecy = Utils.findRequiredViewAsType(source, R.id.ns_more_app_recy, "field 'nsMoreAppRecy'", NSRefreshRecyclerView.class);
        target.nsMoreTopFL = Utils.findRequiredViewAsType(source, R.id.ns_more_top_fl, "field 'nsMoreTopFL'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ns_more_title_back, "field 'nsMoreTitleBack' and method 'onNsMoreTitleBackClicked'");
        target.nsMoreTitleBack = Utils.castView(view, R.id.ns_more_title_back, "field 'nsMoreTitleBack'", ImageView.class);
        viewNsMoreTitleBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreTitleBackClicked();
            }
        });
        // Method-only binding: the fragment gets no field for this row, and the view is kept only
        // so its listener can be removed.
        view = Utils.findRequiredView(source, R.id.ns_more_domain_rl, "method 'onNsMoreDomainRlClicked'");
        viewNsMoreDomainRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreDomainRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_setting_rl, "method 'onNsMoreSettingRlClicked'");
        viewNsMoreSettingRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreSettingRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_clear_rl, "method 'onNsMoreClearRlClicked'");
        viewNsMoreClearRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreClearRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_about_rl, "method 'onNsMoreAboutRlClicked'");
        viewNsMoreAboutRl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreAboutRlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_moments_articles, "method 'onNsMoreMomentsArticlesClicked'");
        viewNsMoreMomentsArticles = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreMomentsArticlesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_moments_circles, "method 'onNsMoreMomentsCirclesClicked'");
        viewNsMoreMomentsCircles = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreMomentsCirclesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ns_more_moments_favourites, "method 'onNsMoreMomentsFavouritesClicked'");
        viewNsMoreMomentsFavourites = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNsMoreMomentsFavouritesClicked();
            }
        });
    }

    @Override
    public void unbind() {
        NSMore2Fragment target = this.target;
        // A second call to unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All eight fragment fields are nulled, so fragment code that runs after unbind must not
        // assume they are set.
        target.nsMorePortraitLayout = null;
        target.nsMoreAvatarUserName = null;
        target.nsMoreAvatarUserSign = null;
        target.nsMoreAvatarUserQr = null;
        target.collectionLayout = null;
        target.nsMoreAppRecy = null;
        target.nsMoreTopFL = null;
        target.nsMoreTitleBack = null;

        // Each listener is detached before its reference is dropped, so a click on a view that
        // outlives the binding no longer calls into the fragment.
        viewNsMorePortraitLayout.setOnClickListener(null);
        viewNsMorePortraitLayout = null;
        viewNsMoreAvatarUserName.setOnClickListener(null);
        viewNsMoreAvatarUserName = null;
        viewNsMoreAvatarUserSign.setOnClickListener(null);
        viewNsMoreAvatarUserSign = null;
        viewNsMoreAvatarUserQr.setOnClickListener(null);
        viewNsMoreAvatarUserQr = null;
        viewNsMoreCollectionRl.setOnClickListener(null);
        viewNsMoreCollectionRl = null;
        viewNsMoreTitleBack.setOnClickListener(null);
        viewNsMoreTitleBack = null;
        viewNsMoreDomainRl.setOnClickListener(null);
        viewNsMoreDomainRl = null;
        viewNsMoreSettingRl.setOnClickListener(null);
        viewNsMoreSettingRl = null;
        viewNsMoreClearRl.setOnClickListener(null);
        viewNsMoreClearRl = null;
        viewNsMoreAboutRl.setOnClickListener(null);
        viewNsMoreAboutRl = null;
        viewNsMoreMomentsArticles.setOnClickListener(null);
        viewNsMoreMomentsArticles = null;
        viewNsMoreMomentsCircles.setOnClickListener(null);
        viewNsMoreMomentsCircles = null;
        viewNsMoreMomentsFavourites.setOnClickListener(null);
        viewNsMoreMomentsFavourites = null;
    }
}
