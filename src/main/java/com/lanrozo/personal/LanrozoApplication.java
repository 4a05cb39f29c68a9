/*
 * Creates the notification channels on every process start, then schedules reminders only when the
 * "local" preference is true (default false).
 */
package com.lanrozo.personal;

import androidx.work.Configuration;

import android.app.Application;

import app.auth.NotificationHelper;

public final class LanrozoApplication extends Application implements Configuration.Provider {
    @Override public void onCreate() { super.onCreate(); NotificationHelper.createChannels(this); if (NotificationHelper.prefs(this).getBoolean("local", false)) NotificationHelper.scheduleReminders(this); }
    // WorkManager starts on demand with the default configuration.
    @Override public Configuration getWorkManagerConfiguration() { return new Configuration.Builder().build(); }
}
