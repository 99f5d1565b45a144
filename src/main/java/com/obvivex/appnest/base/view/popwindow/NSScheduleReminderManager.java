package com.obvivex.appnest.base.view.popwindow;

import com.obvivex.appnest.base.popwindow.NSPopWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the schedule-reminder popups on screen, one per agenda id, so one can be closed when its
 * agenda is opened elsewhere.
 */
public class NSScheduleReminderManager {

    /**
     * volatile is needed for double-checked locking, so other threads never see a half-built
     * instance.
     */
    private static volatile NSScheduleReminderManager instance;

    /**
     * Keyed by agenda id, and touched only inside this object's synchronized methods.
     */
    private final Map<String, NSPopWindow> popWindows = new HashMap<>();

    private NSScheduleReminderManager() {
    }

    public static NSScheduleReminderManager getInstance() {
        if (instance == null) {
            synchronized (NSScheduleReminderManager.class) {
                if (instance == null) {
                    instance = new NSScheduleReminderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Closes and forgets the popup of this agenda; does nothing if none is recorded.
     */
    public synchronized void closeSchedulePopWindow(String agendaId) {
        // The entry is removed before dismiss. An unknown or null id returns null and nothing
        // happens.
        NSPopWindow popWindow = popWindows.remove(agendaId);
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }
}
