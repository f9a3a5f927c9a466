// Stand-in for Gogo Vision SDK's com.gogoair.gogovisionsdk.player.audio.GGVAudioTrack (proprietary, not served).
package com.gogoair.gogovisionsdk.player.audio;

import com.gogoair.gogovisionsdk.player.GGVMediaOption;

public class GGVAudioTrack implements GGVMediaOption {
    private final String name;
    boolean selected;

    public GGVAudioTrack(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
