/*
 * Pairs an optional label with an optional boolean-returning action.
 */
package ui.accessibility

data class AccessibilityAction<T : Function<Boolean>>(
    val label: String?,
    val action: T?,
)
