/*
 * A dropdown item's click: hands the option key to onSelect and closes the menu.
 */
package actions

import androidx.compose.runtime.MutableState

class SelectOptionAction(
    private val onSelect: (String) -> Unit,
    private val key: String,
    private val expanded: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : () -> Unit {
    override fun invoke() {
        onSelect(key)
        expanded.value = false
    }
}
