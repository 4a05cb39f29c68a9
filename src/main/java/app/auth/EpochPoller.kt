/*
 * Blocks the calling coroutine until the epoch changes and the view model stops syncing.
 */
package app.auth

import com.lanrozo.personal.MainActivity
import kotlinx.coroutines.delay
import org.json.JSONObject

/** Polls every 200 ms until the epoch differs from the given one and the view model is no longer syncing. */
suspend fun epochPoller(activity: MainActivity, epoch: Int) {
    var current: JSONObject = activity.viewModel.buildSnapshotPayload()
    // The state is re-fetched on every pass, so the loop makes one request per 200 ms.
    while (current.getInt("epoch") == epoch || activity.viewModel.syncing.value) { delay(200); current = activity.viewModel.buildSnapshotPayload() }
}
