/*
 * Stands in for the BannerLayout library (com.bannerlayout), not served by the Maven registry:
 * only the members the workbench calls.
 */
package com.bannerlayout.Interface;

import android.view.View;

/** A tap on the banner at position; entity is its model. */
public interface OnBannerClickListener {
    void onBannerClick(View view, int position, Object entity);
}
