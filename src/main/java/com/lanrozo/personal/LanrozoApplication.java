/*
 * Creates the notification channels on every process start, then schedules reminders only when the
 * "local" preference is true (default false).
 */
package com.lanrozo.personal;

import work.AppInitializer;

import android.app.Application;

import app.auth.NotificationHelper;

public final class LanrozoApplication extends Application implements AppInitializer {
    @Override public void onCreate() { super.onCreate(); NotificationHelper.createChannels(this); if (NotificationHelper.prefs(this).getBoolean("local", false)) NotificationHelper.scheduleReminders(this); }
}
