package com.obvivex.appnest.base.fragment;

/**
 * Base of the app's pages with a title bar and a back button: back (title bar or key) pops the
 * page, the bottom page closes its window.
 */
public class NSBaseBackFragment extends NSSwipeBackFragment {
}
