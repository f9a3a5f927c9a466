// Stand-in for Gogo Vision SDK's com.gogoair.gogovisionsdk.player.GGVMediaPlayerFactory (proprietary, not served).
package com.gogoair.gogovisionsdk.player;

import android.content.Context;

public class GGVMediaPlayerFactory {
    public static GGVMediaPlayer createPlayerFromAppData(Context context, String appData) {
        return new GGVMediaPlayer(context, appData);
    }
}
