/*
 * Stands in for the BannerLayout library (com.bannerlayout), not served by the Maven registry:
 * only the members the workbench calls.
 */
package com.bannerlayout.Interface;

/** One banner: the image address and its title. */
public interface BannerModelCallBack<T> {
    T getBannerUrl();

    String getBannerTitle();
}
