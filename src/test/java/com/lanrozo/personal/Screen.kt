/*
 * Gives tests a view of the activity's Compose UI through its semantics tree. root finds the
 * Compose owner among the decor view's descendants, and nodes idles the harness and then flattens
 * the unmerged tree depth first. The public methods read texts and switch states or invoke a
 * node's click action, idling again after a press so recomposition has run before the next look.
 */
package com.lanrozo.personal

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/** Reads and presses what the activity's Compose content shows, through its semantics tree. */
class Screen(private val app: AppHarness) {
    /**
     * Searches depth first, and the first ViewRootForTest found wins, so if there are several
     * Compose views only the first is seen.
     */
    private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(): List<SemanticsNode> {
        app.idle()
        val all = mutableListOf<SemanticsNode>()
        // Unmerged nodes keep each text separate instead of folding it into a clickable parent, so
        // texts() sees every label.
        fun walk(node: SemanticsNode) { all.add(node); node.children.forEach(::walk) }
        walk(root(app.activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    /**
     * Null for nodes without text; a node with several parts joins them with ", ".
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    fun texts(): List<String> = nodes().mapNotNull { it.text() }

    /** The switches' checked states, top to bottom, and whether each can be pressed. */
    fun switches(): List<Pair<Boolean, Boolean>> = nodes().mapNotNull { node ->
        node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { (it.name == "On") to (SemanticsProperties.Disabled !in node.config) }
    }

    fun pressSwitch(index: Int) {
        // The index counts only toggleable nodes, in tree order.
        nodes().filter { SemanticsProperties.ToggleableState in it.config }[index].config[SemanticsActions.OnClick].action!!.invoke()
        app.idle()
    }

    fun press(text: String) {
        var node: SemanticsNode? = nodes().first { it.text() == text }
        // Climbs from the labelled node to the nearest ancestor with a click action, since a label
        // inside a button has none itself; if none exists, the !! fails.
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        app.idle()
    }
}
