/*
 * Answers a JavaScript dialog's JsResult when a button is pressed. Variants 0 and 1 confirm and
 * any other variant cancels; WebChromeDialogClient uses 0 for alert OK, 1 for confirm OK and 2 for
 * confirm Cancel.
 */
package app.auth;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final JsResult result;

    public DialogButtonClickListener(JsResult result, int variant) {
        this.variant = variant;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only variant decides the answer; the dialog and which-button arguments are ignored.
        switch (this.variant) {
            case 0:
            case 1:
                this.result.confirm();
                break;
            default:
                this.result.cancel();
                break;
        }
    }
}
