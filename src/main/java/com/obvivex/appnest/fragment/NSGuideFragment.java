/*
 * Shows a guide of image pages inside a parent fragment's container the first time each app
 * version runs. showIfNeed compares the app's version name with the one stored in preferences: on
 * a change it stores the new version and adds the fragment, and otherwise it calls the completion
 * listener at once. A tap on the last page marks the guide complete, notifies the listener once
 * and, if autoClose is set, removes the fragment; from then on the pager swallows touches. The
 * listener and autoClose must be set before pages are created.
 */
package com.obvivex.appnest.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivex.appnest.R;
import com.obvivex.appnest.base.application.NSSDKApplication;
import com.obvivex.appnest.base.fragment.NSBaseFragment;
import com.obvivex.appnest.base.fragment.NSSupportFragment;
import com.obvivex.appnest.base.preference.NSAppPreferences;
import com.obvivex.appnest.base.util.NSActivityUtil;

public class NSGuideFragment extends NSSupportFragment {

    /**
     * Both the page count and the last-page check come from this array's length.
     */
    private int[] imageRes = {
            R.drawable.ns_ic_guide_1,
            R.drawable.ns_ic_guide_2,
            R.drawable.ns_ic_guide_3
    };
    private ViewPager viewPager;
    /**
     * Set only by the last page's click; it blocks a second completion and makes the touch
     * listener consume every pager touch.
     */
    private boolean isComplete;
    private OnGuideCompleteListener onCompleteListener;
    private boolean autoClose;

    public static void showIfNeed(int containerId, NSBaseFragment baseFragment, boolean autoClose, OnGuideCompleteListener onCompleteListener) {
        String versionName = NSActivityUtil.getVersionName(baseFragment.mActivity);
        // The version is saved before the guide is shown, so it appears once per version even if
        // the user leaves before finishing. When the flag is off, the version is null or it was
        // already shown, the listener fires immediately.
        if (NSSDKApplication.showGuidePage && versionName != null && !versionName.equals(NSAppPreferences.getInstance().getLastShowGuideVersion())) {
            NSAppPreferences.getInstance().setLastShowGuideVersion(versionName);
            NSGuideFragment guideFragment = new NSGuideFragment();
            guideFragment.setOnCompleteListener(onCompleteListener);
            guideFragment.setAutoClose(autoClose);
            baseFragment.getChildFragmentManager().beginTransaction().replace(containerId, guideFragment).commitAllowingStateLoss();
        } else if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ns_fragment_guide, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because onCreateView has already assigned viewPager.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so swiping stops after completion; before
                // that, false lets the pager handle it.
                return isComplete;
            }
        });
    }

    public void setOnCompleteListener(OnGuideCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageRes.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imageRes[position]);
            // Each page is an ImageView stretched with FIT_XY to fill the container; -1 is
            // MATCH_PARENT for both sides.
            container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
            // Only the last page gets a click handler; with three images that is position 2.
            if (position == imageRes.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isComplete) return;
                        isComplete = true;
                        if (onCompleteListener != null) {
                            onCompleteListener.onComplete();
                        }
                        if (autoClose) {
                            // getFragmentManager here is the parent's child manager that
                            // showIfNeed committed through.
                            getFragmentManager().beginTransaction().remove(NSGuideFragment.this).commitAllowingStateLoss();
                        }
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so the view serves as its own page key.
            return view == object;
        }
    };

    public interface OnGuideCompleteListener {
        void onComplete();
    }
}
