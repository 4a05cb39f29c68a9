/*
 * Draws a notification settings block inside a section scope: a localized Android permission line,
 * a reminders row with a switch and an optional hour picker, a divider, and a server updates row
 * with a status line. When push is on it adds one switch per channel, then a note and two buttons.
 * The state holders given to the constructor decide what appears. The same holders are handed to
 * the cached callback objects, so a toggle writes into state that the next run of invoke reads. Each
 * callback is rebuilt only when an object it captures is reported changed or its slot is empty.
 */
package app.auth;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.SwitchKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import androidx.compose.runtime.CompositionLocalMap;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.ui.Modifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import pickers.Pickers;

public final class NotificationSettingsSection implements Function3 {

    /**
     * Source of localize(ukrainian, polish) for every label, and of isSyncing(), which disables the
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
     * Handed to the three toggle and test callbacks together with context and
     * viewModel; a change in any of the three rebuilds those callbacks.
     */
    public final ManagedActivityResultLauncher permissionLauncher;
    public final MutableState notificationsAllowed;
    public final MutableState remindersEnabled;
    public final MutableState pushEnabled;
    /**
     * Never read in invoke; only forwarded to the reminders, push and button callbacks so they share
     * one holder.
     */
    public final MutableState pendingPermissionTarget;
    /**
     * Read as a String and passed as the selected value to the hour picker, whose option keys are
     * built with String.valueOf(hour).
     */
    public final MutableState reminderHour;
    /**
     * Consulted only for the status line, where it separates the registered message from the
     * waiting message while push is on.
     */
    public final MutableState pushRegistered;

    public NotificationSettingsSection(SyncViewModel syncViewModel, SharedPreferences sharedPreferences, Context context, ManagedActivityResultLauncher permissionLauncher, MutableState notificationsAllowed, MutableState remindersEnabled, MutableState pushEnabled, MutableState pendingPermissionTarget, MutableState reminderHour, MutableState pushRegistered) {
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
     * Unit.INSTANCE. When changedArg masked with 17 equals 16 and composer.getSkipping() is true, nothing is
     * drawn and only composer.skipToGroupEnd() runs, so every state read below happens only on the other path.
     */
    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        ColumnScope scope = (ColumnScope) receiver;
        Composer composer = (Composer) composerArg;
        int intValue = ((Number) changedArg).intValue();
        Intrinsics.checkNotNullParameter(scope, "$this$Section");
        if ((intValue & 17) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Both language variants come from one boolean, so the Ukrainian and Polish texts
            // always agree; the line uses the muted text color.
            boolean allowed = (Boolean) this.notificationsAllowed.getValue();
            String permissionText = this.viewModel.localize(allowed ? "Дозволені в Android" : "Потрібен дозвіл Android", allowed ? "Dozwolone w Androidzie" : "Wymagana zgoda Androida");
            UiKit.text(permissionText, null, ActionButtons.mutedTextColor, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 384, 131066);
            // Shared by every row, including each channel row inside the loop.
            Modifier.Companion rowModifier = Modifier.Companion;
            // Each row repeats the same sequence. Row policy, composite key, locals and
            // materialized modifier are fetched first. A node is made through constructor when
            // composer.getInserting() is set. The values are then written in a fixed order that the other two
            // rows copy exactly.
            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getCenterVertically(), composer, 48);
            int compositeKey = composer.getCompoundKeyHash();
            CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composer, rowModifier);
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            UiKit.set(composer, rowPolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            UiKit.set(composer, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKey = ComposeUiNode.Companion.getSetCompositeKeyHash();
            if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), compositeKey)) {
                composer.updateRememberedValue(compositeKey); composer.apply(compositeKey, setCompositeKey);
            }
            UiKit.set(composer, materialized, ComposeUiNode.Companion.getSetModifier());
            UiKit.text(this.viewModel.localize("Нагадування про плани", "Przypomnienia o planach"), RowScopeInstance.INSTANCE.weight(Modifier.Companion, 1f, true), 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131068);
            boolean remindersOn = (Boolean) this.remindersEnabled.getValue();
            composer.startReplaceGroup(-1224400529);
            // The reminders callback captures context, launcher and viewModel plus three state
            // holders. It is rebuilt when any of the first three is reported changed or when
            // nothing is cached yet.
            boolean changed = composer.changedInstance(this.context) | composer.changedInstance(this.viewModel);
            ManagedActivityResultLauncher launcher = this.permissionLauncher;
            boolean changed2 = changed | composer.changedInstance(launcher);
            Object remembered = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (changed2 || remembered == empty) {
                remembered = new SwitchToggleAction(this.context, launcher, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget);
                composer.updateRememberedValue(remembered);
            }
            composer.endReplaceGroup();
            // The switch shows remindersEnabled and is enabled only while the view model is not
            // busy.
            SwitchKt.Switch(remindersOn, (Function1) remembered, null, null, !this.viewModel.isSyncing(), null, null, composer, 0, 108);
            composer.endNode();
            UiKit.text(this.viewModel.localize("Плани на сьогодні й завтра зі збереженого календаря. Працює без інтернету; Android може відкласти нагадування.", "Plany na dziś i jutro z zapisanego kalendarza. Działa offline; Android może opóźnić przypomnienie."), null, 0L, 0L, 0L, 0L, 0, false, 0, 0, ((Typography) composer.consume(TypographyKt.getLocalTypography())).getBodySmall(), composer, 0, 65534);
            composer.startReplaceGroup(1361947731);
            // The hour picker exists only while reminders are on, so turning them off removes it
            // on the next run.
            if ((Boolean) this.remindersEnabled.getValue()) {
                String hourLabel = this.viewModel.localize("Нагадувати після", "Przypominaj po");
                MutableState hourState = this.reminderHour;
                String selectedHour = (String) hourState.getValue();
                // Hours start at 7 with step 1 and 20 as the other bound. Each option pairs the
                // plain number with a zero-padded label, so 7 becomes ("7", "07:00") and 13
                // becomes ("13", "13:00").
                IntProgression hours = new IntRange(7, 20);
                ArrayList options = new ArrayList(CollectionsKt.collectionSizeOrDefault(hours, 10));
                Iterator iterator = hours.iterator();
                while (iterator.hasNext()) {
                    int hour = ((IntProgressionIterator) iterator).nextInt();
                    options.add(new Pair(String.valueOf(hour), String.format("%02d:00", Arrays.copyOf(new Object[]{hour}, 1))));
                }
                composer.startReplaceGroup(-1633490746);
                boolean prefsChanged = composer.changedInstance(this.preferences);
                Object hourCallback = composer.rememberedValue();
                // Rebuilt only when preferences is reported changed; hourState is a final field of
                // this instance, so it needs no key of its own.
                if (prefsChanged || hourCallback == empty) {
                    hourCallback = new PrefsCallback(this.preferences, hourState, 1);
                    composer.updateRememberedValue(hourCallback);
                }
                composer.endReplaceGroup();
                Pickers.dropdown(hourLabel, selectedHour, options, (Function1) hourCallback, composer, 0);
            }
            composer.endReplaceGroup();
            UiKit.divider(null, 0.0F, ActionButtons.dividerColor, composer, 384);
            MeasurePolicy rowPolicy2 = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getCenterVertically(), composer, 48);
            int compositeKey2 = composer.getCompoundKeyHash();
            CompositionLocalMap locals2 = composer.getCurrentCompositionLocalMap();
            Modifier materialized2 = ComposedModifierKt.materializeModifier(composer, rowModifier);
            Function0 constructor2 = ComposeUiNode.Companion.getConstructor();
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor2);
            } else {
                composer.useNode();
            }
            UiKit.set(composer, rowPolicy2, ComposeUiNode.Companion.getSetMeasurePolicy());
            UiKit.set(composer, locals2, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            Function2 setCompositeKey2 = ComposeUiNode.Companion.getSetCompositeKeyHash();
            if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), compositeKey2)) {
                composer.updateRememberedValue(compositeKey2); composer.apply(compositeKey2, setCompositeKey2);
            }
            UiKit.set(composer, materialized2, ComposeUiNode.Companion.getSetModifier());
            UiKit.text(this.viewModel.localize("Оновлення із сервера", "Aktualizacje z serwera"), RowScopeInstance.INSTANCE.weight(Modifier.Companion, 1f, true), 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131068);
            boolean pushOn = (Boolean) this.pushEnabled.getValue();
            composer.startReplaceGroup(-1224400529);
            boolean changed3 = composer.changedInstance(this.context) | composer.changedInstance(this.viewModel);
            ManagedActivityResultLauncher launcher2 = this.permissionLauncher;
            boolean changed4 = changed3 | composer.changedInstance(launcher2);
            Object pushCallback = composer.rememberedValue();
            if (changed4 || pushCallback == empty) {
                // Unlike the reminders callback this one also captures pushRegistered, yet its
                // rebuild keys are still only context, viewModel and launcher.
                pushCallback = new RemoteToggleAction(this.context, launcher2, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget, this.pushRegistered);
                composer.updateRememberedValue(pushCallback);
            }
            composer.endReplaceGroup();
            // The push switch is enabled only when NotificationHelper.isConfigured() and the view model is
            // idle, so without configuration it can never be toggled here.
            SwitchKt.Switch(pushOn, (Function1) pushCallback, null, null, NotificationHelper.isConfigured() && !this.viewModel.isSyncing(), null, null, composer, 0, 108);
            composer.endNode();
            String statusUkrainian;
            String statusPolish;
            // The status is chosen in priority order: not configured first, then enabled and
            // registered, then enabled alone, then disabled. For example, pushEnabled true with
            // pushRegistered false shows the message about waiting for the server.
            if (!NotificationHelper.isConfigured()) {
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
            UiKit.text(this.viewModel.localize(statusUkrainian, statusPolish), null, 0L, 0L, 0L, 0L, 0, false, 0, 0, ((Typography) composer.consume(TypographyKt.getLocalTypography())).getBodySmall(), composer, 0, 65534);
            composer.startReplaceGroup(1361978271);
            // Channel switches appear only while push is on; the list is fixed to the keys
            // personal and writer, and the Personal label is the same in both languages.
            if ((Boolean) this.pushEnabled.getValue()) {
                Pair[] channels = new Pair[2];
                channels[0] = new Pair("personal", this.viewModel.localize("Personal", "Personal"));
                channels[1] = new Pair("writer", this.viewModel.localize("Документи Writer", "Dokumenty Writer"));
                for (Pair channel : (List<Pair>) CollectionsKt.listOf(channels)) {
                    String key = (String) channel.getFirst();
                    String label = (String) channel.getSecond();
                    composer.startReplaceGroup(1849434622);
                    Object channelState = composer.rememberedValue();
                    // Seeded once per slot from the preference named by key, defaulting to true
                    // when the key is absent; later runs reuse the cached holder and do not reread
                    // preferences.
                    if (channelState == empty) {
                        channelState = SnapshotStateKt.mutableStateOf(this.preferences.getBoolean(key, true), SnapshotStateKt.structuralEqualityPolicy());
                        composer.updateRememberedValue(channelState);
                    }
                    MutableState channelEnabled = (MutableState) channelState;
                    composer.endReplaceGroup();
                    MeasurePolicy rowPolicy3 = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), Alignment.Companion.getCenterVertically(), composer, 48);
                    int compositeKey3 = composer.getCompoundKeyHash();
                    CompositionLocalMap locals3 = composer.getCurrentCompositionLocalMap();
                    Modifier materialized3 = ComposedModifierKt.materializeModifier(composer, rowModifier);
                    Function0 constructor3 = ComposeUiNode.Companion.getConstructor();
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(constructor3);
                    } else {
                        composer.useNode();
                    }
                    UiKit.set(composer, rowPolicy3, ComposeUiNode.Companion.getSetMeasurePolicy());
                    UiKit.set(composer, locals3, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    Function2 setCompositeKey3 = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    if (composer.getInserting() || !Intrinsics.areEqual(composer.rememberedValue(), compositeKey3)) {
                        composer.updateRememberedValue(compositeKey3); composer.apply(compositeKey3, setCompositeKey3);
                    }
                    UiKit.set(composer, materialized3, ComposeUiNode.Companion.getSetModifier());
                    UiKit.text(label, RowScopeInstance.INSTANCE.weight(Modifier.Companion, 1f, true), 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131068);
                    boolean channelOn = (Boolean) channelEnabled.getValue();
                    composer.startReplaceGroup(-1224400529);
                    // Keyed on the channel key as well, so each channel's action captures its own
                    // key and its own state holder.
                    boolean changed5 = composer.changedInstance(this.preferences) | composer.changed(key) | composer.changedInstance(this.context);
                    Object toggleAction = composer.rememberedValue();
                    if (changed5 || toggleAction == empty) {
                        toggleAction = new ReminderToggleAction(this.preferences, key, this.context, channelEnabled);
                        composer.updateRememberedValue(toggleAction);
                    }
                    composer.endReplaceGroup();
                    SwitchKt.Switch(channelOn, (Function1) toggleAction, null, null, true, null, null, composer, 0, 124);
                    composer.endNode();
                }
            }
            composer.endReplaceGroup();
            UiKit.text(this.viewModel.localize("Сповіщення чату з’являться разом із чатом.", "Powiadomienia czatu pojawią się wraz z czatem."), null, ActionButtons.mutedTextColor, 0L, 0L, 0L, 0, false, 0, 0, ((Typography) composer.consume(TypographyKt.getLocalTypography())).getBodySmall(), composer, 384, 65530);
            // The primary button is disabled while busy, and its callback captures the same
            // holders as the reminders callback. Its label lambda gets index 0, while the second
            // button's lambda gets index 1 with the same view model.
            boolean buttonEnabled = !this.viewModel.isSyncing();
            Modifier fillModifier = SizeKt.fillMaxWidth(Modifier.Companion, 1f);
            composer.startReplaceGroup(-1224400529);
            boolean changed6 = composer.changedInstance(this.context) | composer.changedInstance(this.viewModel) | composer.changedInstance(this.permissionLauncher);
            Object buttonAction = composer.rememberedValue();
            if (changed6 || buttonAction == empty) {
                buttonAction = new TestNotificationAction(this.context, this.permissionLauncher, this.viewModel, this.remindersEnabled, this.pushEnabled, this.pendingPermissionTarget);
                composer.updateRememberedValue(buttonAction);
            }
            composer.endReplaceGroup();
            ActionButtons.primaryButton((Function0) buttonAction, fillModifier, buttonEnabled, (Function3) ComposableLambdaKt.rememberComposableLambda(-540787326, true, new ButtonComposable(0, this.viewModel), composer, 54), composer, 3120);
            composer.startReplaceGroup(5004770);
            boolean contextChanged = composer.changedInstance(this.context);
            Object settingsAction = composer.rememberedValue();
            if (contextChanged || settingsAction == empty) {
                // The second button's action depends only on context, so it is rebuilt only when
                // context changes.
                settingsAction = new AndroidSettingsAction(this.context);
                composer.updateRememberedValue(settingsAction);
            }
            composer.endReplaceGroup();
            ButtonKt.TextButton((Function0) settingsAction, null, true, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(1189665361, true, new ButtonComposable(1, this.viewModel), composer, 54), composer, 805306368, 510);
        }
        return Unit.INSTANCE;
    }
}
