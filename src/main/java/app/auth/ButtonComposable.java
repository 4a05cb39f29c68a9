/*
 * Draws one of three button labels selected by index. Indexes 0 and 1 take their localized text
 * from a SyncViewModel owner; any other index takes it from the view model of a MainActivity
 * owner. Each branch draws only when (changed & 17) != 16 or composer.getSkipping() returns false, and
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
    public final Object invoke(Object rowScope, Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        switch (this.index) {
            case 0: {
                // The mask keeps bits 0 and 4: a value of 16 gives 16, so composer.getSkipping() decides,
                // while 17 gives 17 and always draws.
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    // localize receives a Ukrainian and a Polish string, and the view model makes
                    // the choice between them.
                    String text = ((SyncViewModel) owner).localize("Тестове сповіщення", "Powiadomienie testowe");
                    UiKit.text(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    String text = ((SyncViewModel) owner).localize("Налаштування Android", "Ustawienia Androida");
                    UiKit.text(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                if ((changed & 17) != 16 || !composer.getSkipping()) {
                    // The view model comes from the activity on each call rather than being
                    // captured.
                    String text = ((MainActivity) owner).getViewModel().localize("Назад", "Wróć");
                    UiKit.text(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
