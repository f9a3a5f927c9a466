// Stand-in for Gogo Vision SDK's com.gogoair.gogovisionsdk.player.GGVMediaOption (proprietary, not served).
package com.gogoair.gogovisionsdk.player;

public interface GGVMediaOption {
    String getName();

    boolean isSelected();
}
