/*
 * The settings screen's colours and buttons: a filled primary button and an outlined secondary
 * one. Colours are packed Color values for the Java bodies.
 */
package app.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

object ActionButtons {
    @JvmField val accentColor = Color(0xFF1E5AA8).value.toLong()
    @JvmField val mutedTextColor = Color(0xFF5F6368).value.toLong()
    @JvmField val dividerColor = Color(0xFFD0D4DA).value.toLong()

    @JvmStatic
    @Composable
    fun primaryButton(onClick: () -> Unit, modifier: Modifier, enabled: Boolean, content: @Composable RowScope.() -> Unit) {
        Button(onClick, modifier, enabled, content = content)
    }

    @JvmStatic
    @Composable
    fun secondaryButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) {
        OutlinedButton(onClick, modifier, enabled, content = content)
    }
}
