package scope;

import contracts.JsonFields;

/**
 * A JsonFields subtype that only carries the LauncherHolder callback given at construction.
 */
public final class ActivityLink extends JsonFields {
    public final LauncherHolder callback;

    public ActivityLink(LauncherHolder activityResultCompatCallback) {
        this.callback = activityResultCompatCallback;
    }
}
