/*
 * Stand-in for the obfuscator's string-unpacking state (decoder.DecoderState), which is not in the tree:
 * RequestQueueManager unpacks its own encoded strings and keeps only the lock and the block position
 * here. Nothing is decoded by this class.
 */
package decoder;

public final class DecoderState {

    public static final Object lock = new Object();

    public static int position;

    private DecoderState() {
    }
}
