package com.obvivex.appnest.more.event;

/**
 * Posted when the user's card data (name, photo, signature) changed; the "More" tab redraws it.
 */
public class NSMoreFragmentRefreshEvent {
}
