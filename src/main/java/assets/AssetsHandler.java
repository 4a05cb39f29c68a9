/*
 * Serves paths from the app's assets through helper.
 */
package assets;

import assetfiles.AssetHelper;

public final class AssetsHandler {
    public final AssetHelper helper;

    public AssetsHandler(AssetHelper helper) {
        this.helper = helper;
    }
}
