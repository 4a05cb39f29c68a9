/*
 * Draws one of three button labels selected by index. Indexes 0 and 1 take their localized text
 * from a SyncViewModel owner; any other index takes it from the view model of a MainActivity
 * owner. Each branch draws only when (intValue & 17) != 16 or composer.getSkipping() returns false, and
 * otherwise calls composer.skipToGroupEnd() instead.
 */
package app.auth;

import com.lanrozo.personal.MainActivity;


import androidx.compose.runtime.Composer;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

public final class ButtonComposable implements Function3 {
    public final int index;
    /**
     * Must be a SyncViewModel for index 0 or 1 and a MainActivity otherwise; a mismatch fails with
     * ClassCastException.
     */
    public final Object owner;

    public ButtonComposable(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Composer composer = (Composer) obj2;
        int intValue = ((Number) obj3).intValue();
        Unit composerUnit = Unit.INSTANCE;
        switch (this.index) {
            case 0: {
                // The mask keeps bits 0 and 4: a value of 16 gives 16, so composer.getSkipping() decides,
                // while 17 gives 17 and always draws.
                if ((intValue & 17) != 16 || !composer.getSkipping()) {
                    SyncViewModel strings = (SyncViewModel) owner;
                    SyncViewModel vm = strings;
                    // localized receives a Ukrainian and a Polish string, and the view model makes
                    // the choice between them.
                    String text = vm.localize("Тестове сповіщення", "Powiadomienie testowe");
                    UiKit.text(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return composerUnit;
            }
            case 1: {
                if ((intValue & 17) != 16 || !composer.getSkipping()) {
                    SyncViewModel strings2 = (SyncViewModel) owner;
                    SyncViewModel vm2 = strings2;
                    String text2 = vm2.localize("Налаштування Android", "Ustawienia Androida");
                    UiKit.text(text2, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return composerUnit;
            }
            default: {
                if ((intValue & 17) != 16 || !composer.getSkipping()) {
                    MainActivity activity = (MainActivity) owner;
                    MainActivity mainActivity = activity;
                    // The view model comes from the activity on each call rather than being
                    // captured.
                    String text3 = mainActivity.getViewModel().localize("Назад", "Wróć");
                    UiKit.text(text3, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return composerUnit;
            }
        }
    }
}
