/*
 * Receives values through accept and passes each one, cast to o_2, to f on the object in a after
 * casting it to q_2.
 */
package androidx.window.layout;

public final class l_2 implements p0.a_2 {
    public final kotlinx.coroutines.channels.r_2 a;

    public l_2(kotlinx.coroutines.channels.r_2 channel) {
        a = channel;
    }

    // Forwards every received value to the channel.
    @Override
    public final void accept(Object object) {
        ((kotlinx.coroutines.channels.q_2) a).f((o_2) object);
    }
}
