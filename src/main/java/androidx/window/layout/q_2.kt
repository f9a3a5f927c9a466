/*
 * A singleton identity function that returns its argument unchanged.
 */
package androidx.window.layout

internal object q_2 : (s_2) -> s_2 by { it }
