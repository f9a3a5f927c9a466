/*
 * Names a publish channel by prefixing "INFLIGHT_SDK_CHANNEL_" unless the name already has it. Two
 * channels are equal when their full names match.
 */
package aero.panasonic.inflight.services.data.jeromq;

import android.text.TextUtils;

public class Channel {

    public final String channelName;

    public Channel(String channelName) {

        // "MAP" becomes "INFLIGHT_SDK_CHANNEL_MAP", while the bare 21-character prefix gets
        // prefixed again. A null name throws NullPointerException.
        if (isChannel(channelName)) {
            this.channelName = channelName;
        } else {
            this.channelName = "INFLIGHT_SDK_CHANNEL_" + channelName;
        }
    }

    /**
     * Tells whether the name already carries the channel prefix followed by a name.
     */
    public static boolean isChannel(String channel) {
        return channel.startsWith("INFLIGHT_SDK_CHANNEL_") && channel.length()
                > 21;
    }

    @Override
    public boolean equals(Object o) {

        return o instanceof Channel && TextUtils.equals(((Channel) o).channelName, channelName);

    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public int hashCode() {
        return channelName.hashCode();
    }
}
