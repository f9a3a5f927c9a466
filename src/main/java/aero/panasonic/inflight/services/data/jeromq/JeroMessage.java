package aero.panasonic.inflight.services.data.jeromq;

/**
 * One message queued for publishing: the channel it goes out on and its text.
 */
public class JeroMessage {

    public final Channel channel;
    public final String message;

    public JeroMessage(Channel channel, String message) {
        this.channel = channel;
        this.message = message;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getMessage() {
        return message;
    }
}
