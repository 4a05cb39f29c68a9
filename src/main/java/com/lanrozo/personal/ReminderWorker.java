/*
 * Background job that posts at most one local reminder per calendar day. Under
 * NotificationHelper.lock, which it shares with the messaging service, it requires the "local"
 * flag, a stored token and notification permission. It then checks the current hour against the
 * allowed window and asks NotificationPolicy whether the stored snapshot calls for a reminder. The
 * day is recorded only after a notification has actually been shown, so a failed attempt can be
 * retried later that same day.
 */
package com.lanrozo.personal;

import androidx.work.ListenableWorker.Result;

import policy.NotificationPolicy;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.auth.NotificationHelper;

import storage.PreferenceStore;

import java.time.ZonedDateTime;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ReminderWorker extends Worker {
    public ReminderWorker(Context c, WorkerParameters p) { super(c, p); }
    @Override public Result doWork() {
        try {
            synchronized (NotificationHelper.lock) {
                Context context = getApplicationContext();
                SharedPreferences preferences = NotificationHelper.prefs(context);
                PreferenceStore repository = new PreferenceStore(context);
                ZonedDateTime now = ZonedDateTime.now();
                String userId = repository.getString("owner");
                if (userId == null) userId = "";
                if (!preferences.getBoolean("local", false) || repository.getString("token") == null || !NotificationHelper.canNotify(context)) {
                    return Result.success();
                }
                int hour = preferences.getInt("hour", 9);
                // The window starts at the "hour" preference (default 9) and ends before 22. With
                // the default, 08:59 and 22:00 are skipped and 21:59 passes.
                if (now.getHour() < hour || now.getHour() >= 22) return Result.success();
                String raw = repository.getString("snapshot");
                if (raw == null) return Result.success();
                JSONObject snapshot = new JSONObject(raw);
                String day = now.toLocalDate().toString();
                String previousDay = repository.getString("notice-day");
                // The same-day check runs first and short-circuits the policy call and the
                // display. The day is the ISO yyyy-MM-dd form of the local date.
                if (!Intrinsics.areEqual(previousDay, day) && NotificationPolicy.hasReminder(
                    snapshot, userId, now.toLocalDate(), now.toInstant()
                ) && NotificationHelper.showNotification(context, NotificationHelper.Personal, userId, "local", false)) {
                    repository.putString("notice-day", day);
                }
            }
            return Result.success();
        } catch (Exception ignored) {
            // Any exception, such as malformed snapshot JSON, ends the run with the same
            // success Result as every other path.
            return Result.success();
        }
    }
}
