/*
 * Draws a notification settings block inside a section scope: a localized Android permission line,
 * a reminders row with a switch and an optional hour picker, a divider, and a server updates row
 * with a status line. When push is on it adds one switch per channel, then a note and two buttons.
 * The state holders given to the constructor decide what appears. The same holders are handed to
 * the cached callback objects, so a toggle writes into state that the next run of f reads. Each
 * callback is rebuilt only when an object it captures is reported changed or its slot is empty.
 */
package app.auth;

import B.o0;

import E.p0_2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.layout.FillElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class NotificationSettingsSection implements s3.f_2 {

    /**
     * Source of localize(ukrainian, polish) for every label, and of isBusy(), which disables the
     * reminders switch, the push switch and the primary button while it returns true.
     */
    public final SyncViewModel viewModel;
    /**
     * Read to seed each channel switch and captured by the hour and channel callbacks; a change of
     * this instance rebuilds those callbacks.
     */
    public final SharedPreferences preferences;
    public final Context context;
    /**
     * Handed to the three NotificationSettingsSection_ callbacks together with context and
     * viewModel; a change in any of the three rebuilds those callbacks.
     */
    public final d.h_2 permissionLauncher;
    public final E.b0_2 notificationsAllowed;
    public final E.b0_2 remindersEnabled;
    public final E.b0_2 pushEnabled;
    /**
     * Never read in f; only forwarded to the reminders, push and button callbacks so they share
     * one holder.
     */
    public final E.b0_2 pendingPermissionTarget;
    /**
     * Read as a String and passed as the selected value to the hour picker, whose option keys are
     * built with String.valueOf(hour).
     */
    public final E.b0_2 reminderHour;
    /**
     * Consulted only for the status line, where it separates the registered message from the
     * waiting message while push is on.
     */
    public final E.b0_2 pushRegistered;

    public NotificationSettingsSection(SyncViewModel syncViewModel, SharedPreferences sharedPreferences, Context context, d.h_2 permissionLauncher, E.b0_2 notificationsAllowed, E.b0_2 remindersEnabled, E.b0_2 pushEnabled, E.b0_2 pendingPermissionTarget, E.b0_2 reminderHour, E.b0_2 pushRegistered) {
        this.viewModel = syncViewModel;
        this.preferences = sharedPreferences;
        this.context = context;
        this.permissionLauncher = permissionLauncher;
        this.notificationsAllowed = notificationsAllowed;
        this.remindersEnabled = remindersEnabled;
        this.pushEnabled = pushEnabled;
        this.pendingPermissionTarget = pendingPermissionTarget;
        this.reminderHour = reminderHour;
        this.pushRegistered = pushRegistered;
    }

    /**
     * Runs with the section scope, the composer and the changed bit mask, and always returns
     * e3.o_2.a. When changedArg masked with 17 equals 16 and composer.y() is true, nothing is
     * drawn and only composer.O() runs, so every state read below happens only on the other path.
     */
    @Override // s3.f_2
    public final Object f(Object receiver, Object composerArg, Object changedArg) {
        s.s_2 scope = (s.s_2) receiver;
        E.q_2 composer = (E.q_2) composerArg;
        int intValue = ((Number) changedArg).intValue();
        t3.i_2.e(scope, "$this$Section");
        if ((intValue & 17) == 16 && composer.y()) {
            composer.O();
        } else {
            // Both language variants come from one boolean, so the Ukrainian and Polish texts
            // always agree; the line uses the muted text color.
            boolean allowed = (Boolean) this.notificationsAllowed.getValue();
            String permissionText = this.viewModel.localize(allowed ? "Дозволені в Android" : "Потрібен дозвіл Android", allowed ? "Dozwolone w Androidzie" : "Wymagana zgoda Androida");
            B.i0_2.b(permissionText, null, SettingsUi.mutedTextColor, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 384, 131066);
            // Shared by every row, including each channel row inside the loop.
            Q.l_2 rowModifier = Q.l_2.a;
            // Each row repeats the same sequence. Row policy, composite key, locals and
            // materialized modifier are fetched first. A node is made through constructor when
            // composer.N is set. The values are then written in a fixed order that the other two
            // rows copy exactly.
            s.J_2 rowPolicy = s.I_2.a(s.i_2.a, composer, 48);
            int compositeKey = composer.O_3;
            p0_2 locals = composer.m();
            Q.o_2 materialized = Q.a_2.b(composer, rowModifier);
            m0.x_2 constructor = m0.g.b;
            composer.V();
            if (composer.N) {
                composer.l(constructor);
            } else {
                composer.f0();
            }
            E.b_2.r(composer, rowPolicy, m0.g.e);
            E.b_2.r(composer, locals, m0.g.d);
            m0.f_2 setCompositeKey = m0.g.f;
            if (composer.N || !t3.i_2.a(composer.I(), compositeKey)) {
                E.j0_2.o(compositeKey, composer, compositeKey, setCompositeKey);
            }
            E.b_2.r(composer, materialized, m0.g.c);
            B.i0_2.b(this.viewModel.localize("Нагадування про плани", "Przypomnienia o planach"), s.K_2.a(), 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131068);
            boolean remindersOn = (Boolean) this.remindersEnabled.getValue();
            composer.T(-1224400529);
            // The reminders callback captures context, launcher and viewModel plus three state
            // holders. It is rebuilt when any of the first three is reported changed or when
            // nothing is cached yet.
            boolean changed = composer.i(this.context) | composer.i(this.viewModel);
            d.h_2 launcher = this.permissionLauncher;
            boolean changed2 = changed | composer.i(launcher);
            Object remembered = composer.I();
            E.X_2 empty = E.l_2.a;
            if (changed2 || remembered == empty) {
                remembered = new NotificationSettingsSection_1(this.context, launcher, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget);
                composer.c0(remembered);
            }
            composer.q(false);
            // The switch shows remindersEnabled and is enabled only while the view model is not
            // busy.
            androidx.compose.material3.a_2.a(remindersOn, (s3.c_2) remembered, null, !this.viewModel.isBusy(), null, composer, 0, 108);
            composer.q(true);
            B.i0_2.b(this.viewModel.localize("Плани на сьогодні й завтра зі збереженого календаря. Працює без інтернету; Android може відкласти нагадування.", "Plany na dziś i jutro z zapisanego kalendarza. Działa offline; Android może opóźnić przypomnienie."), null, 0L, 0L, 0L, 0L, 0, false, 0, 0, ((o0) composer.k(B.p0_2.a)).l, composer, 0, 65534);
            composer.T(1361947731);
            // The hour picker exists only while reminders are on, so turning them off removes it
            // on the next run.
            if ((Boolean) this.remindersEnabled.getValue()) {
                String hourLabel = this.viewModel.localize("Нагадувати після", "Przypominaj po");
                E.b0_2 hourState = this.reminderHour;
                String selectedHour = (String) hourState.getValue();
                // Hours start at 7 with step 1 and 20 as the other bound. Each option pairs the
                // plain number with a zero-padded label, so 7 becomes ("7", "07:00") and 13
                // becomes ("13", "13:00").
                y3.b_2 hours = new y3.d_2(7, 20, 1);
                ArrayList options = new ArrayList(f3.o_2.O(hours));
                Iterator iterator = hours.iterator();
                while (((y3.c_2) iterator).f) {
                    int hour = ((y3.c_2) iterator).a();
                    options.add(new e3.i_2(String.valueOf(hour), String.format("%02d:00", Arrays.copyOf(new Object[]{hour}, 1))));
                }
                composer.T(-1633490746);
                boolean prefsChanged = composer.i(this.preferences);
                Object hourCallback = composer.I();
                // Rebuilt only when preferences is reported changed; hourState is a final field of
                // this instance, so it needs no key of its own.
                if (prefsChanged || hourCallback == empty) {
                    hourCallback = new PrefsCallback(this.preferences, hourState, 1);
                    composer.c0(hourCallback);
                }
                composer.q(false);
                E2.b_2.d(hourLabel, selectedHour, options, (s3.c_2) hourCallback, composer, 0);
            }
            composer.q(false);
            B.T_2.c(null, 0.0F, SettingsUi.dividerColor, composer, 384);
            s.J_2 rowPolicy2 = s.I_2.a(s.i_2.a, composer, 48);
            int compositeKey2 = composer.O_3;
            p0_2 locals2 = composer.m();
            Q.o_2 materialized2 = Q.a_2.b(composer, rowModifier);
            m0.x_2 constructor2 = m0.g.b;
            composer.V();
            if (composer.N) {
                composer.l(constructor2);
            } else {
                composer.f0();
            }
            E.b_2.r(composer, rowPolicy2, m0.g.e);
            E.b_2.r(composer, locals2, m0.g.d);
            m0.f_2 setCompositeKey2 = m0.g.f;
            if (composer.N || !t3.i_2.a(composer.I(), compositeKey2)) {
                E.j0_2.o(compositeKey2, composer, compositeKey2, setCompositeKey2);
            }
            E.b_2.r(composer, materialized2, m0.g.c);
            B.i0_2.b(this.viewModel.localize("Оновлення із сервера", "Aktualizacje z serwera"), s.K_2.a(), 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131068);
            boolean pushOn = (Boolean) this.pushEnabled.getValue();
            composer.T(-1224400529);
            boolean changed3 = composer.i(this.context) | composer.i(this.viewModel);
            d.h_2 launcher2 = this.permissionLauncher;
            boolean changed4 = changed3 | composer.i(launcher2);
            Object pushCallback = composer.I();
            if (changed4 || pushCallback == empty) {
                // Unlike the reminders callback this one also captures pushRegistered, yet its
                // rebuild keys are still only context, viewModel and launcher.
                pushCallback = new NotificationSettingsSection_2(this.context, launcher2, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget, this.pushRegistered);
                composer.c0(pushCallback);
            }
            composer.q(false);
            // The push switch is enabled only when PushSupport is configured and the view model is
            // idle, so without configuration it can never be toggled here.
            androidx.compose.material3.a_2.a(pushOn, (s3.c_2) pushCallback, null, PushSupport.isConfigured() && !this.viewModel.isBusy(), null, composer, 0, 108);
            composer.q(true);
            String statusUkrainian;
            String statusPolish;
            // The status is chosen in priority order: not configured first, then enabled and
            // registered, then enabled alone, then disabled. For example, pushEnabled true with
            // pushRegistered false shows the message about waiting for the server.
            if (!PushSupport.isConfigured()) {
                statusUkrainian = "Серверні push ще не підключені.";
                statusPolish = "Powiadomienia push nie są jeszcze podłączone.";
            } else if ((Boolean) this.pushEnabled.getValue() && (Boolean) this.pushRegistered.getValue()) {
                statusUkrainian = "Телефон зареєстровано для сповіщень.";
                statusPolish = "Telefon zarejestrowany do powiadomień.";
            } else if ((Boolean) this.pushEnabled.getValue()) {
                statusUkrainian = "Очікуємо підключення до сервера.";
                statusPolish = "Oczekiwanie na połączenie z serwerem.";
            } else {
                statusUkrainian = "Вимкнено на цьому телефоні.";
                statusPolish = "Wyłączone na tym telefonie.";
            }
            B.i0_2.b(this.viewModel.localize(statusUkrainian, statusPolish), null, 0L, 0L, 0L, 0L, 0, false, 0, 0, ((o0) composer.k(B.p0_2.a)).l, composer, 0, 65534);
            composer.T(1361978271);
            // Channel switches appear only while push is on; the list is fixed to the keys
            // personal and writer, and the Personal label is the same in both languages.
            if ((Boolean) this.pushEnabled.getValue()) {
                e3.i_2[] channels = new e3.i_2[2];
                channels[0] = new e3.i_2("personal", this.viewModel.localize("Personal", "Personal"));
                channels[1] = new e3.i_2("writer", this.viewModel.localize("Документи Writer", "Dokumenty Writer"));
                for (e3.i_2 channel : (List<e3.i_2>) f3.l_2.Z(channels)) {
                    String key = (String) channel.d;
                    String label = (String) channel.e;
                    composer.T(1849434622);
                    Object channelState = composer.I();
                    // Seeded once per slot from the preference named by key, defaulting to true
                    // when the key is absent; later runs reuse the cached holder and do not reread
                    // preferences.
                    if (channelState == empty) {
                        channelState = E.b_2.n(this.preferences.getBoolean(key, true));
                        composer.c0(channelState);
                    }
                    E.b0_2 channelEnabled = (E.b0_2) channelState;
                    composer.q(false);
                    s.J_2 rowPolicy3 = s.I_2.a(s.i_2.a, composer, 48);
                    int compositeKey3 = composer.O_3;
                    p0_2 locals3 = composer.m();
                    Q.o_2 materialized3 = Q.a_2.b(composer, rowModifier);
                    m0.x_2 constructor3 = m0.g.b;
                    composer.V();
                    if (composer.N) {
                        composer.l(constructor3);
                    } else {
                        composer.f0();
                    }
                    E.b_2.r(composer, rowPolicy3, m0.g.e);
                    E.b_2.r(composer, locals3, m0.g.d);
                    m0.f_2 setCompositeKey3 = m0.g.f;
                    if (composer.N || !t3.i_2.a(composer.I(), compositeKey3)) {
                        E.j0_2.o(compositeKey3, composer, compositeKey3, setCompositeKey3);
                    }
                    E.b_2.r(composer, materialized3, m0.g.c);
                    B.i0_2.b(label, s.K_2.a(), 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131068);
                    boolean channelOn = (Boolean) channelEnabled.getValue();
                    composer.T(-1224400529);
                    // Keyed on the channel key as well, so each channel's action captures its own
                    // key and its own state holder.
                    boolean changed5 = composer.i(this.preferences) | composer.g(key) | composer.i(this.context);
                    Object toggleAction = composer.I();
                    if (changed5 || toggleAction == empty) {
                        toggleAction = new ReminderToggleAction(this.preferences, key, this.context, channelEnabled);
                        composer.c0(toggleAction);
                    }
                    composer.q(false);
                    androidx.compose.material3.a_2.a(channelOn, (s3.c_2) toggleAction, null, false, null, composer, 0, 124);
                    composer.q(true);
                }
            }
            composer.q(false);
            B.i0_2.b(this.viewModel.localize("Сповіщення чату з’являться разом із чатом.", "Powiadomienia czatu pojawią się wraz z czatem."), null, SettingsUi.mutedTextColor, 0L, 0L, 0L, 0, false, 0, 0, ((o0) composer.k(B.p0_2.a)).l, composer, 384, 65530);
            // The primary button is disabled while busy, and its callback captures the same
            // holders as the reminders callback. Its label lambda gets index 0, while the second
            // button's lambda gets index 1 with the same view model.
            boolean buttonEnabled = !this.viewModel.isBusy();
            FillElement fillModifier = androidx.compose.foundation.layout.c_2.a;
            composer.T(-1224400529);
            boolean changed6 = composer.i(this.context) | composer.i(this.viewModel) | composer.i(this.permissionLauncher);
            Object buttonAction = composer.I();
            if (changed6 || buttonAction == empty) {
                buttonAction = new NotificationSettingsSection_3(this.context, this.permissionLauncher, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget);
                composer.c0(buttonAction);
            }
            composer.q(false);
            SettingsUi.primaryButton((s3.a_2) buttonAction, fillModifier, buttonEnabled, M.k_2.d(-540787326, new NotificationSettingsSectionButtonLambda0(0, this.viewModel), composer), composer, 3120, 0);
            composer.T(5004770);
            boolean contextChanged = composer.i(this.context);
            Object settingsAction = composer.I();
            if (contextChanged || settingsAction == empty) {
                // The second button's action depends only on context, so it is rebuilt only when
                // context changes.
                settingsAction = new A3.i_2(5, this.context);
                composer.c0(settingsAction);
            }
            composer.q(false);
            B.T_2.e((s3.a_2) settingsAction, null, false, null, null, null, M.k_2.d(1189665361, new NotificationSettingsSectionButtonLambda0(1, this.viewModel), composer), composer, 805306368);
        }
        return e3.o_2.a;
    }
}
