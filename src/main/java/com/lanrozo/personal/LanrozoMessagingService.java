/*
 * Handles incoming push messages by showing at most one notification per message id. A message
 * passes only if a token is stored, the "remote" setting is on, NotificationPolicy accepts it and
 * its kind is enabled. Each shown id is recorded with its show time in a JSON map stored in
 * preferences under "notice-seen"; entries older than a day are dropped and the map is capped at
 * 100. All of this runs under NotificationHelper.lock, which ReminderWorker also takes, so the two
 * never interleave their preference reads and writes. A new installation id re-queues push
 * registration only while remote notifications are on.
 */
package com.lanrozo.personal;

import kotlin.sequences.SequencesKt;

import androidx.work.ExistingWorkPolicy;

import kotlin.ResultKt;

import policy.NotificationPolicy;

import com.google.firebase.messaging.RemoteMessage;

import android.content.SharedPreferences;

import app.auth.NotificationHelper;

import storage.PreferenceStore;

import com.google.firebase.messaging.FirebaseMessagingService;

import kotlin.Result.Failure;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class LanrozoMessagingService extends FirebaseMessagingService {
    @Override public void onMessageReceived(RemoteMessage message) {
        try {
        synchronized (NotificationHelper.lock) {
        PreferenceStore preferences = new PreferenceStore(this);
        String userId = preferences.getString("owner");
        // A missing owner becomes the empty string so the policy and the notification always
        // receive a non-null user id.
        if (userId == null) userId = "";
        SharedPreferences settings = getSharedPreferences("notifications", MODE_PRIVATE);
        // Returns silently when no token is stored or the "remote" flag is off; an unset flag
        // counts as off.
        if (preferences.getString("token") == null || !settings.getBoolean("remote", false)) return;
        if (!NotificationPolicy.acceptsMessage(message.getData(), userId, System.currentTimeMillis())) return;
        String kind = MapsKt.getValue(message.getData(), "kind");
        // Each kind has its own switch in the "notifications" preferences, and a kind that was
        // never set counts as enabled.
        if (!settings.getBoolean(kind, true)) return;
        String id = MapsKt.getValue(message.getData(), "id");
        Object parsedResult;
        // A missing record parses as an empty map; unparsable text becomes a Failure instead of
        // throwing, and is then replaced by a fresh empty map.
        try {
            String raw = preferences.getString("notice-seen");
            parsedResult = new JSONObject(raw != null ? raw : "{}");
        } catch (Throwable it) {
            parsedResult = ResultKt.createFailure(it);
        }
        JSONObject seen = parsedResult instanceof Failure ? new JSONObject() : (JSONObject) parsedResult;
        // A repeated delivery of an id already recorded shows nothing and leaves the record
        // untouched.
        if (seen.has(id)) return;
        Intrinsics.checkNotNull(kind);
        // The tag joins kind and id, e.g. kind "x" and id "7" give "x:7". If showing fails, the id
        // is not recorded, so a later delivery of the same id can try again.
        if (!NotificationHelper.showNotification(this, kind, userId, kind + ":" + id, false)) return;
        long now = System.currentTimeMillis();
        Iterable keys = SequencesKt.toList(SequencesKt.constrainOnce(SequencesKt.asSequence(seen.keys())));
        Collection expiredKeys = new ArrayList();
        for (Object object : keys) {
            String key = (String) object;
            // Entries stamped more than 86,400,000 ms (24 hours) before now expire; a value that
            // is not a number reads as 0 through optLong and so always expires.
            if (seen.optLong(key) < now - 86400000) expiredKeys.add(object);
        }
        Iterator iterator = expiredKeys.iterator();
        while (iterator.hasNext()) {
            seen.remove((String) iterator.next());
        }
        // The id is known to be new here, so the put below always adds an entry; dropping one key
        // first, whichever the iterator yields first, keeps the map at no more than 100 entries.
        if (seen.length() >= 100) seen.remove(seen.keys().next());
        seen.put(id, now);
        preferences.putString("notice-seen", seen.toString());
        }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves the method unwrapped.
            throw sneakyThrow(thrown);
        }
    }
    /**
     * Runs on a new installation id and queues registration with KEEP, unlike the REPLACE used
     * when a setting toggle changes.
     */
    @Override public void onNewToken(String installationId) { if (NotificationHelper.prefs(this).getBoolean("remote", false)) NotificationHelper.schedulePushRegistration(this, ExistingWorkPolicy.KEEP); }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
