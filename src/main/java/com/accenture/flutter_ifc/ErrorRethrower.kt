/*
 * A function that throws whatever Throwable it is given and never returns.
 */
package com.accenture.flutter_ifc

object ErrorRethrower : (Throwable) -> Nothing {
    override fun invoke(error: Throwable): Nothing = throw error
}
