/*
 * Drives the page bridge through AppHarness, whose call sends a named operation with optional JSON
 * arguments and returns a JSON answer holding either value or error. Data operations carry the
 * session epoch read from bootstrap, and an operation with another epoch is refused. Tests sign in
 * through the harness and run requests against the stub server. They then read the view model's
 * state and preferences, using await to wait for refreshes that finish later.
 */
package com.lanrozo.personal

import android.util.Base64
import app.auth.ApiException
import app.auth.apiRequest
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.PreferenceStore

/** Sign-in, sync and the bridge's data operations, through onBridge as bridgeCall calls it. */
@RunWith(RobolectricTestRunner::class)
class BridgeJobsTest {
    /**
     * Wraps a JSON command as an api bridge call: the body travels as Base64 without line wraps,
     * and the epoch ties the call to the current session. Tests replace path to post elsewhere.
     */
    private fun command(epoch: Int, body: JSONObject) = JSONObject().put("epoch", epoch).put("path", "/api/mobile/command")
        .put("method", "POST").put("body", Base64.encodeToString(body.toString().toByteArray(), Base64.NO_WRAP))

    @Test
    fun bootstrapBeforeSignInAndTemplatesFromAssets() {
        val app = AppHarness()
        val state = app.call("bootstrap").getJSONObject("value")
        // Templates load from assets asynchronously, so the test waits until the list has a first
        // item.
        assertEquals("day-plan", app.await { app.viewModel.templates.value.firstOrNull() }.getString("id"))
        assertFalse(state.getBoolean("signedIn"))
        assertTrue(state.isNull("snapshot"))
        assertEquals("android", state.getString("platform"))
        // With no stored choice the language is uk.
        assertEquals("uk", state.getString("language"))
    }

    @Test
    fun loginSignsInThroughTheAppLink() {
        val app = AppHarness()
        assertEquals(true, app.signIn("ana").get("value"))
        val state = app.call("bootstrap").getJSONObject("value")
        assertTrue(state.getBoolean("signedIn"))
        assertEquals("ana", state.getJSONObject("snapshot").getJSONObject("user").getString("id"))
        assertEquals("ana", app.viewModel.prefs.getString("owner"))
        // The login key is empty once sign-in has finished.
        assertEquals(null, app.viewModel.prefs.getString("login"))
    }

    @Test
    fun startupRestoresTheStoredSessionAndRefreshes() {
        // The session is written to the store before AppHarness builds the activity, so startup
        // finds a token, an owner and a snapshot as if the app had been closed while signed in.
        val token = AppHarness.token("ben")
        val store = PreferenceStore(RuntimeEnvironment.getApplication())
        store.putString("token", token)
        store.putString("owner", "ben")
        store.putString("snapshot", String(runBlocking { apiRequest("/api/mobile/state", token, null) }))
        val app = AppHarness()
        app.await { app.viewModel.signedIn.value.takeIf { it } }
        val state = app.call("bootstrap").getJSONObject("value")
        assertTrue(state.getBoolean("signedIn"))
        assertEquals("ben", state.getJSONObject("snapshot").getJSONObject("user").getString("id"))
        // writer-documents appears only after the refresh that startup begins; the signed-in flag
        // alone does not show that the refresh ran.
        assertEquals("[]", app.await { app.viewModel.prefs.getString("writer-documents") })
    }

    @Test
    fun refreshStoresTheListsAndKeepsDirtyLocalTexts() {
        val app = AppHarness()
        app.signIn("cleo")
        val epoch = app.call("bootstrap").getJSONObject("value").getInt("epoch")
        for (title in listOf("A", "B")) {
            val draft = JSONObject().put("title", title).put("text", "server $title")
            // The same command helper, pointed at /api/text-drafts, creates two drafts on the
            // server.
            app.call("api", command(epoch, draft).put("path", "/api/text-drafts"))
        }
        // Pausing and then resuming starts a refresh, which loads the two drafts into texts.
        app.controller.pause().resume()
        val server = app.await { app.viewModel.texts.value.takeIf { it.size == 2 } }
        // The first draft is copied with new text and marked dirty, and templates is cleared so
        // that its return shows the next refresh has finished.
        app.viewModel.texts.value = listOf(JSONObject(server[0].toString()).put("text", "local").put("dirty", true))
        app.viewModel.prefs.putString("templates", null)
        app.controller.pause().resume()
        app.await { app.viewModel.prefs.getString("templates") }
        // The refresh kept the dirty local text over the server's copy, both in memory and in the
        // stored texts.
        assertEquals("local", app.viewModel.texts.value[0].getString("text"))
        assertTrue(app.viewModel.prefs.getString("texts")!!.contains("local"))
        assertEquals("[]", app.viewModel.prefs.getString("feedback"))
    }

    @Test
    fun apiAppliesTheReturnedSnapshotAndRefusesAnotherEpoch() {
        val app = AppHarness()
        app.signIn()
        val epoch = app.call("bootstrap").getJSONObject("value").getInt("epoch")
        val plan = JSONObject().put("op", "add_plan").put("title", "Dentist").put("start", "2030-01-02T09:00:00Z")
        assertEquals(200, app.call("api", command(epoch, plan)).getJSONObject("value").getInt("status"))
        // The snapshot returned by the api replaces the view model's, so the new plan is readable
        // from it and revision has moved to 2.
        assertEquals("Dentist", app.viewModel.snapshot.value!!.getJSONArray("calendar").getJSONObject(0).getString("title"))
        assertEquals(2, app.viewModel.snapshot.value!!.getInt("revision"))
        // epoch + 1 matches no session, so the same command is refused with REQUEST_FAILED.
        assertEquals("REQUEST_FAILED", app.call("api", command(epoch + 1, plan)).getString("error"))
    }

    @Test
    fun cacheKeepsTextsSnapshotAndCommandsOnly() {
        val app = AppHarness()
        app.signIn()
        val epoch = app.call("bootstrap").getJSONObject("value").getInt("epoch")
        // cache_put takes a Base64 body, while cache_get answers with the decoded text.
        val body = Base64.encodeToString("[\"draft\"]".toByteArray(), Base64.NO_WRAP)
        assertEquals(true, app.call("cache_put", JSONObject().put("epoch", epoch).put("key", "texts").put("body", body)).get("value"))
        assertEquals("[\"draft\"]", app.call("cache_get", JSONObject().put("epoch", epoch).put("key", "texts")).get("value"))
        // token is not a cacheable key, so reading it through the cache fails.
        assertEquals("REQUEST_FAILED", app.call("cache_get", JSONObject().put("epoch", epoch).put("key", "token")).getString("error"))
    }

    @Test
    fun languageTakesUkOrPlOnly() {
        val app = AppHarness()
        assertEquals(true, app.call("language", JSONObject().put("value", "pl")).get("value"))
        // en is refused, and pl stays in place.
        assertEquals("REQUEST_FAILED", app.call("language", JSONObject().put("value", "en")).getString("error"))
        assertEquals("pl", app.call("bootstrap").getJSONObject("value").getString("language"))
        // The choice lands in the 'language' preferences, the same file the application reads when
        // it starts.
        assertEquals("pl", app.activity.getSharedPreferences("language", 0).getString("value", null))
    }

    @Test
    fun logoutEndsTheSessionHereAndOnTheServer() {
        val app = AppHarness()
        app.signIn()
        val token = app.viewModel.token!!
        assertEquals(true, app.call("logout").get("value"))
        assertFalse(app.call("bootstrap").getJSONObject("value").getBoolean("signedIn"))
        assertEquals(null, app.viewModel.prefs.getString("token"))
        // The old token is sent straight to the server, which answers 401 because logout ended the
        // session there too.
        val refused = runCatching { runBlocking { apiRequest("/api/mobile/state", token, null) } }.exceptionOrNull()
        assertEquals(401, (refused as ApiException).code)
    }
}
