/*
 * Compose calls that the Java composable bodies cannot reach directly (mangled or value-class
 * names): text, divider, padding, spacing and a node property update. Colours travel as packed
 * Long values; 0 means unspecified.
 */
@file:JvmName("UiKit")

package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

private fun color(value: Long) = if (value == 0L) Color.Unspecified else Color(value.toULong())

/** Material Text with the callers' argument list; font size, spacing, overflow and line settings keep their defaults. */
@Suppress("UNUSED_PARAMETER")
@NonRestartableComposable
@Composable
fun text(
    text: String, modifier: Modifier?, color: Long, fontSize: Long, letterSpacing: Long, lineHeight: Long,
    overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
) {
    Text(text, modifier ?: Modifier, color = color(color), style = style ?: LocalTextStyle.current)
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun divider(modifier: Modifier?, thickness: Float, color: Long) {
    HorizontalDivider(modifier ?: Modifier, color = color(color))
}

fun padding(modifier: Modifier, horizontal: Int, vertical: Int): Modifier =
    modifier.padding(horizontal = horizontal.dp, vertical = vertical.dp)

fun spacedBy(space: Int): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

fun <T, V> set(composer: Composer, value: V, setter: T.(V) -> Unit) {
    Updater<T>(composer).set(value, setter)
}
