package focus

/**
 * The focus state of a focus node.
 */
enum class FocusState : FocusStateInterface {

    /**
     * The focus node has focus.
     */
    Active,

    /**
     * A child of the focus node has focus.
     */
    ActiveParent,

    /**
     * The focus node is active and has captured focus.
     */
    Captured,

    /**
     * The focus node is deactivated and does not have focus.
     */
    Deactivated,

    /**
     * The focus node is deactivated and a child of it has focus.
     */
    DeactivatedParent,

    /**
     * The focus node does not have focus and is not deactivated.
     */
    Inactive;

    /**
     * Returns true if the focus node is [Active] or [Captured].
     */
    override val isFocused: Boolean
        get() = when (this) {
            // This when has no else, so a new state fails to compile until it is classified.
            // Captured counts as focused, like Active.
            Active, Captured -> true
            Inactive, ActiveParent, DeactivatedParent, Deactivated -> false
        }

    /**
     * Returns true if the focus node or one of its children has focus.
     */
    override val hasFocus: Boolean
        get() = when (this) {
            // DeactivatedParent counts as having focus because one of its children holds it.
            Active, Captured, ActiveParent, DeactivatedParent -> true
            Inactive, Deactivated -> false
        }

    /**
     * Returns true if the focus node is [Deactivated] or [DeactivatedParent].
     */
    val isDeactivated: Boolean
        get() = when (this) {
            // Only the two deactivated states return true. ActiveParent and Inactive do not.
            Active, Captured, ActiveParent, Inactive -> false
            Deactivated, DeactivatedParent -> true
        }
}
