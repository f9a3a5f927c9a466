// Stand-in for Gogo Vision SDK's com.gogoair.gogovisionsdk.player.captions.GGVSubtitleOption (proprietary, not served).
package com.gogoair.gogovisionsdk.player.captions;

import com.gogoair.gogovisionsdk.player.GGVMediaOption;

public interface GGVSubtitleOption extends GGVMediaOption {
    String getLanguage();

    String getOptionId();

    boolean isDefault();
}
