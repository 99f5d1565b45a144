package com.obvivex.appnest.more.listener;

/**
 * Personal info page callbacks: a profile value was saved; the avatar row was tapped.
 */
public interface NSPersonInfoSettingCallback {
    void onSettingChanged();

    void onAvatarClicked();
}
