package com.obvivex.appnest.worktable.fragment;

/**
 * Hybrid main tab (module type "hybrid", route /worktable/appnest/worktable/mix/html): the
 * module's page in the web container, shown as a tab.
 */
public class NSMixFragment extends NSWebviewFragment {
}
