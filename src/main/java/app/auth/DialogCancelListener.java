/*
 * Cancels a JavaScript dialog's JsResult when the dialog is dismissed without a button, such as by
 * back press or touching outside. Every variant cancels.
 */
package app.auth;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int variant;
    public final JsResult result;

    public DialogCancelListener(JsResult result, int variant) {
        this.variant = variant;
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.result.cancel();
    }
}
