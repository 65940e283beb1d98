package focus

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope

/**
 * Both reads and provides focusRequesterLocal, so each node links to the nearest enclosing node
 * and passes itself down to its descendants.
 */
internal class FocusRequesterNode(
    private val focusRequester: FocusRequester
) : ModifierLocalConsumer, ModifierLocalProvider<FocusRequesterNode?> {
    override val key = focusRequesterLocal
    override val value = this

    /**
     * Immediate parent's [FocusRequesterNode].
     */
    private var parent: FocusRequesterNode? = null

    /**
     * All the [FocusModifier]s registered with this node, including those of its children.
     */
    private val focusModifiers = mutableVectorOf<FocusModifier>()

    init {
        // Registers with the requester as soon as the node is built.
        focusRequester.nodes.add(this)
    }

    /**
     * Used to add [focusModifier] to [focusModifiers].
     */
    fun addFocusModifier(focusModifier: FocusModifier) {
        focusModifiers.add(focusModifier)
        // Walks up the parent chain, so every ancestor node also holds the modifier.
        parent?.addFocusModifier(focusModifier)
    }

    fun addFocusModifiers(newModifiers: MutableVector<FocusModifier>) {
        // Appends after the existing entries and keeps their order.
        focusModifiers.addAll(focusModifiers.size, newModifiers)
        parent?.addFocusModifiers(newModifiers)
    }

    /**
     * Finds the active child among [focusModifiers] by comparing the positions of their layout
     * nodes below their closest common ancestor.
     *
     * @return the [FocusModifier] that is the active one, or null if there is none.
     */
    fun findActiveChild(): FocusModifier? {
        @Suppress("ConvertArgumentToSet")
        return focusModifiers.fold(null as FocusModifier?) { active, current ->
            active?.let {
                // If the current winner has no layout node, the candidate takes over. A candidate
                // without one is skipped.
                var parent1 = it.coordinator?.layoutNode ?: return@let current
                val currentCoordinator =
                    current.coordinator?.layoutNode ?: return@fold active
                var parent2 = currentCoordinator
                // Lift the deeper node to the same depth, then climb both together until they
                // share a parent. Their positions under that parent decide the order.
                while (parent1.depth > parent2.depth) parent1 = parent1.parent!!
                while (parent2.depth > parent1.depth) parent2 = parent2.parent!!
                while (parent1.parent != parent2.parent) {
                    parent1 = parent1.parent!!
                    parent2 = parent2.parent!!
                }
                val children = parent1.parent!!.zSortedChildren
                if (children.indexOf(parent1) < children.indexOf(parent2))
                // If current is above the active in Z order then we don't replace it.
                    return@fold active
            }
            current
        }
    }

    /**
     * Used to remove [focusModifier] from [focusModifiers].
     */
    fun removeFocusModifier(focusModifier: FocusModifier) {
        focusModifiers -= focusModifier
        parent?.removeFocusModifier(focusModifier)
    }

    fun removeFocusModifiers(
        removedModifiers: MutableVector<FocusModifier>
    ) {
        focusModifiers.removeAll(removedModifiers)
        parent?.removeFocusModifiers(removedModifiers)
    }

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) = with(scope) {
        val newParent: FocusRequesterNode? = focusRequesterLocal.current
        if (newParent != parent) {
            // The set already contains the descendants' modifiers, so moving it whole keeps the
            // old and new ancestor chains in sync.
            parent?.removeFocusModifiers(focusModifiers)
            newParent?.addFocusModifiers(focusModifiers)
            // Updated last, so the removal above still reaches the old parent's chain.
            parent = newParent
        }
    }
}
