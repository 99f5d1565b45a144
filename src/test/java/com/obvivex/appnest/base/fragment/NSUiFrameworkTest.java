/*
 * Robolectric tests of the base fragment and list classes. HostActivity loads PageFragment as its
 * root fragment into a frame container. The first test feeds the fragment the empty result arrays
 * of an interrupted permission request and expects a single denied result. The second lays out a
 * 30-row NSRefreshRecyclerView at a fixed 480×800 size and counts onLoadMore calls: none at the
 * top, exactly one at the bottom even across repeated idle events, and one more after
 * refreshComplete.
 */
package com.obvivex.appnest.base.fragment;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvivex.appnest.base.view.recyclerview.listener.NSOnLoadMoreListener;
import com.obvivex.appnest.base.view.recyclerview.view.NSRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigation library and base views every screen is built on. */
@RunWith(RobolectricTestRunner.class)
public class NSUiFrameworkTest {

    public static class HostActivity extends NSSwipeBackActivity {
        /**
         * A generated id cannot collide with resource ids, and loadRootFragment uses it to find
         * the container.
         */
        static final int CONTAINER = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            // The root fragment is loaded during onCreate, so an activity returned by setup()
            // already holds the page that findFragment looks up.
            loadRootFragment(CONTAINER, new PageFragment());
        }
    }

    public static class PageFragment extends NSSupportFragment {
        final List<Integer> permissionResults = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        @Override
        protected void requestPermissionRes(int requestCode, int result) {
            // Recording every result lets the test check both the count and the value.
            permissionResults.add(result);
        }
    }

    @Test
    public void anInterruptedPermissionRequestCountsAsDenied() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PageFragment page = activity.findFragment(PageFragment.class);
        // Request code 7 must match the code passed to onRequestPermissionsResult below.
        page.requestPermission(new String[]{Manifest.permission.CAMERA}, 7, null);
        // the system delivers empty arrays when the request is interrupted
        page.onRequestPermissionsResult(7, new String[0], new int[0]);
        // -1 is PackageManager.PERMISSION_DENIED, delivered exactly once.
        assertEquals(Collections.singletonList(-1), page.permissionResults);
    }

    @Test
    public void refreshListAsksForTheNextPageOnceAtTheBottom() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        NSRefreshRecyclerView list = new NSRefreshRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 30 rows at 100 px or more need at least 3000 px, far more than 800, so at the
                // top the last row is off screen.
                row.setMinHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        // A one-element array, so the anonymous listener can update it.
        final int[] loads = {0};
        list.setOnLoadMoreListener(new NSOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Measuring and laying out by hand gives the rows real positions; without it no row is
        // visible and the bottom check cannot fire.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // At the top, an idle state asks for nothing.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads[0]);

        // Jumping to row 29 takes effect only after the next measure and layout.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second idle event, while a load is still pending, must not ask again.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);

        // refreshComplete ends the pending load; the list is still at the bottom, so the next idle
        // event asks once more.
        list.refreshComplete(20);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
    }
}
