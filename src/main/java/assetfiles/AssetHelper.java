/*
 * Gives the asset loader the context whose assets it opens, and guesses a served file's MIME type
 * from its name through the platform (text/plain when it knows none).
 */
package assetfiles;

import android.content.Context;

import java.net.URLConnection;

public final class AssetHelper {
    public final Context context;

    public AssetHelper(Context context) {
        this.context = context;
    }

    public static String guessMimeType(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null ? mimeType : "text/plain";
    }
}
