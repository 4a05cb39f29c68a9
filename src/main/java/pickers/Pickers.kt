/*
 * A labelled dropdown: the title, then a button showing the selected option's label that opens
 * a menu of all options; choosing one hands its key to onSelect.
 */
package pickers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.auth.ComposeContentBlock
import app.auth.DropdownMenuContent
import app.auth.SetFlagAction

object Pickers {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    @Composable
    fun dropdown(title: String, selected: String, options: ArrayList<Pair<String, String>>, onSelect: (String) -> Unit) {
        val expanded = remember { mutableStateOf(false) }
        Text(title)
        Box {
            OutlinedButton(SetFlagAction(expanded, 0) as () -> Unit, content = ComposeContentBlock(selected, options) as @Composable RowScope.() -> Unit)
            DropdownMenu(expanded.value, SetFlagAction(expanded, 1) as () -> Unit, content = DropdownMenuContent(options, onSelect, expanded) as @Composable ColumnScope.() -> Unit)
        }
    }
}
