package app.auth

import android.net.Uri
import com.lanrozo.personal.AppHarness
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules that sign-in and sync rest on. */
@RunWith(RobolectricTestRunner::class)
class SyncRulesTest {
    private fun failure(block: suspend () -> Any?) = runCatching { runBlocking { block() } }.exceptionOrNull()

    private fun snapshot(user: String, revision: Int) = JSONObject().put("user", JSONObject().put("id", user)).put("revision", revision)

    @Test
    fun beginLoginSendsTheChallengeOfTheStoredVerifier() {
        val model = SyncViewModel(RuntimeEnvironment.getApplication())
        val uri = runBlocking { model.beginLogin() }
        val pending = JSONObject(model.prefs.getString("login")!!)
        assertEquals(43, pending.getString("verifier").length)
        assertEquals(AppHarness.challenge(pending.getString("verifier")), uri.getQueryParameter("challenge"))
        assertEquals(pending.getString("state"), uri.getQueryParameter("state"))
    }

    @Test
    fun callbackIsRefusedForAWrongStateAnOldLoginOrAWrongVerifier() {
        val app = AppHarness()
        val now = System.currentTimeMillis()
        val cases = listOf(
            Triple("v".repeat(43), "other", now) to "Немає з'єднання. Чернетки залишилися на телефоні.",
            Triple("v".repeat(43), "s", now - 11 * 60_000) to "Немає з'єднання. Чернетки залишилися на телефоні.",
            Triple("w".repeat(43), "s", now) to "Увійди знову. Локальні чернетки збережено.",
        )
        for ((login, message) in cases) {
            val (verifier, callbackState, at) = login
            app.viewModel.errorMessage.value = ""
            app.viewModel.prefs.putString("login", JSONObject().put("verifier", verifier).put("state", "s").put("at", at).toString())
            val code = Uri.parse(AppHarness.redirect("https://sync.example/mobile/connect?challenge=${AppHarness.challenge("v".repeat(43))}&state=s")).getQueryParameter("code")
            app.viewModel.handleCallback(Uri.parse("https://sync.example/mobile/callback?code=$code&state=$callbackState"))
            assertEquals(message, app.await { app.viewModel.errorMessage.value.ifEmpty { null } })
            assertFalse(app.viewModel.isSigned)
            assertNull(app.viewModel.token)
        }
    }

    @Test
    fun applySnapshotTakesOnlyTheUsersNewestRevision() {
        val model = SyncViewModel(RuntimeEnvironment.getApplication())
        model.userId = "ana"
        runBlocking { model.applySnapshot(snapshot("ana", 3)) }
        assertNull(model.snapshot.value)
        model.token = "t"
        runBlocking { model.applySnapshot(snapshot("bob", 9)) }
        assertNull(model.snapshot.value)
        runBlocking { model.applySnapshot(snapshot("ana", 3)) }
        runBlocking { model.applySnapshot(snapshot("ana", 2)) }
        assertEquals(3, model.snapshot.value!!.getInt("revision"))
        runBlocking { model.applySnapshot(snapshot("ana", 3).put("jobKey", "j1")) }
        assertEquals("j1", model.jobKey.value)
        assertEquals("j1", JSONObject(model.prefs.getString("snapshot")!!).getString("jobKey"))
    }

    @Test
    fun commandsFromAnotherEpochOrWithoutSessionAreRefused() {
        val model = SyncViewModel(RuntimeEnvironment.getApplication())
        model.epoch = 2
        val command = JSONObject().put("epoch", 1).put("key", "texts").put("path", "/api/mobile/state").put("method", "GET")
        assert(failure { model.runStorageCommand(command, false) } is IllegalArgumentException)
        assert(failure { model.sendCommand(command) } is IllegalArgumentException)
        command.put("epoch", 2)
        assert(failure { model.runStorageCommand(command, false) } is IllegalArgumentException)
        assertEquals(401, (failure { model.sendCommand(command) } as ApiException).code)
    }

    @Test
    fun proxyAllowsOnlyListedRoutesAndMethods() {
        AppHarness()
        for ((path, method) in listOf("/api/admin/users" to "POST", "/api/mobile/%2E%2e/state" to "GET", "/api/writer/runtime-status" to "PATCH", "/api/other" to "GET", "/api/text-drafts" to "DELETE")) {
            assert(failure { proxyRequest(path, method, ByteArray(0), "t", "application/json") } is IllegalArgumentException) { "$method $path" }
        }
        assert(failure { proxyRequest("/api/text-drafts", "POST", ByteArray(8 * 1024 * 1024 + 1), "t", "application/json") } is IllegalArgumentException)
        val answer = runBlocking { proxyRequest("/api/mobile/state?schema=3", "GET", ByteArray(0), "unknown", "application/json") }
        assertEquals(401, answer.getInt("status"))
    }

    @Test
    fun refreshFailureMarksOfflineAndAnEndedSessionAsksForLogin() {
        AppHarness()
        val model = SyncViewModel(RuntimeEnvironment.getApplication())
        model.token = "ended"
        runBlocking { model.refresh() }
        assertEquals(true to true, model.offline.value to model.needsLogin.value)
    }

    @Test
    fun errorsAreToldInTheChosenLanguage() {
        val model = SyncViewModel(RuntimeEnvironment.getApplication())
        val expected = mapOf(
            ApiException(401, "SIGN_IN") to ("Увійди знову. Локальні чернетки збережено." to "Zaloguj się ponownie. Lokalne szkice zachowano."),
            ApiException(403, "TRIAL_ENDED") to ("Безплатний рік завершився. Історія, експорт і налаштування залишаються доступними." to "Bezpłatny rok zakończony. Historia, eksport i ustawienia pozostają dostępne."),
            ApiException(409, "STALE") to ("Запис змінився на іншому пристрої або досягнуто ліміт. Онови дані й звір чернетку; можна зберегти окрему копію." to "Wpis zmienił się na innym urządzeniu lub osiągnięto limit. Odśwież dane i porównaj szkic; możesz zapisać kopię."),
            ApiException(400, "INVALID_INPUT") to ("Перевір заповнені поля, суми та дати." to "Sprawdź pola, kwoty i daty."),
            ApiException(500, "REQUEST_FAILED") to ("Не вдалося виконати дію. Онови дані та перевір заповнені поля." to "Nie udało się wykonać działania. Odśwież dane i sprawdź pola."),
            IOException("reset") to ("Немає з'єднання. Чернетки залишилися на телефоні." to "Brak połączenia. Szkice pozostały na telefonie."),
        )
        for ((error, texts) in expected) {
            model.language.value = "uk"
            model.reportError(error)
            assertEquals(texts.first, model.errorMessage.value)
            model.language.value = "pl"
            model.reportError(error)
            assertEquals(texts.second, model.errorMessage.value)
        }
    }
}
