/*
 * A titled settings section: a card whose padded column shows the title, then the content.
 */
package sections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.auth.ComposeContentBlock

object Sections {
    @JvmStatic
    @Composable
    fun section(title: String, content: @Composable ColumnScope.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        Card(Modifier.fillMaxWidth(), content = ComposeContentBlock(title, content as Function3<*, *, *, *>) as @Composable ColumnScope.() -> Unit)
    }
}
