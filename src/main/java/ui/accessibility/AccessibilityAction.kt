package ui.accessibility

import callbacks.ActionCallback

/**
 * Pairs an optional label with an optional callback; either may be null.
 */
data class AccessibilityAction<T : ActionCallback>(
    val label: String?,
    val action: T?,
)
