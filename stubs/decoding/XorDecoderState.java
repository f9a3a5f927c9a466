/*
 * Stand-in for the obfuscator's xor-decoder runtime state (package "decoding"), which is not in the tree.
 * HostCheckTask unpacks its own characters and keeps only the lock, the key and the loop position here.
 * By the project's rule no hidden string is decoded and no decoder is written: the encoded character array
 * in the tree is empty, so the hidden string comes out empty.
 */
package decoding;

public final class XorDecoderState {

    public static final Object lock = new Object();

    public static int key;

    public static int position;

    private XorDecoderState() {
    }
}
