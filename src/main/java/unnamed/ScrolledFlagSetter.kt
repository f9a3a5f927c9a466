/*
 * Callback that marks the given gesture processor as having scrolled.
 */
package unnamed

import com.obridex.accountprotection.collection.dynamic.GestureProcessor

class ScrolledFlagSetter(private val target: GestureProcessor): () -> Unit {
    override fun invoke() {
        target.scrolled = true
    }
}
