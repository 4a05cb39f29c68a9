/*
 * The asset loader's setup as AssetWebViewClient reads it: its path matchers and the headers every
 * served asset starts with.
 */
package assets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class AssetLoader {
    public static final Map<String, String> defaultHeaders = Collections.emptyMap();
    public final ArrayList<PathMatcher> matchers;

    public AssetLoader(ArrayList<PathMatcher> matchers) {
        this.matchers = matchers;
    }
}
