/*
 * Serves https requests for one authority whose path starts with path through handler.
 */
package assets;

public final class PathMatcher {
    public final String authority;
    public final String path;
    public final AssetsHandler handler;

    public PathMatcher(String authority, String path, AssetsHandler handler) {
        this.authority = authority;
        this.path = path;
        this.handler = handler;
    }
}
