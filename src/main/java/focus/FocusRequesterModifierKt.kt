package focus

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.modifier.modifierLocalOf
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * Modifier local through which a [FocusRequesterNode] finds its parent [FocusRequesterNode].
 */
internal val focusRequesterLocal = modifierLocalOf<FocusRequesterNode?> { null }

/**
 * A modifier that attaches a [FocusRequester] to the modifier chain.
 */
fun Modifier.focusRequester(focusRequester: FocusRequester) = composed(
    inspectorInfo = debugInspectorInfo {
        name = "focusRequester"
        properties["focusRequester"] = focusRequester
    }
) {
    // Keyed on focusRequester, so a new node is built and registered with it only when a different
    // requester is passed. Recompositions reuse the node.
    remember(focusRequester) {
        FocusRequesterNode(focusRequester)
    }
}
