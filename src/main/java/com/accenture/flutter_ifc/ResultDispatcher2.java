package com.accenture.flutter_ifc;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import unnamed.InFlightIxreZoStatusPlatformResponse;
import unnamed.RepeatIndex;
import unnamed.ShuffleIndex;

/**
 * One class serves several callbacks. kind, fixed at construction, decides how obj is cast and
 * which coroutine is built.
 */
public final class ResultDispatcher2 implements p6.b_2 {
    public final int kind;
    public final FlutterIfcHost handler;

    public ResultDispatcher2(FlutterIfcHost ixreZoPlugin, int kind) {
        this.kind = kind;
        this.handler = ixreZoPlugin;
    }

    /**
     * Always returns e6.j_2.a. Every case hands handler.scope and a coroutine built from the
     * payload to D_2.p.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing throws NullPointerException if obj is null, so nothing is dispatched.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new ServiceDiscoveryReachabilityOuterCoroutine(this.handler, booleanValue, null), 3);
                break;
            case 1:
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new IxreZoStatusOuterCoroutine((InFlightIxreZoStatusPlatformResponse) obj, this.handler, null), 3);
                break;
            case 2:
                // Objects.toString accepts null, so a null JSONArray still reaches the favorites
                // coroutine.
                Objects.toString((JSONArray) obj);
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new AddFavoritesOuterCoroutine(this.handler, (JSONArray) obj, null), 3);
                break;
            case 3:
                Objects.toString((JSONArray) obj);
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new RemoveFavoritesOuterCoroutine(this.handler, (JSONArray) obj, null), 3);
                break;
            case 4:
                ((ShuffleIndex) obj).name();
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new ShuffleModeChangedOuterCoroutine(this.handler, (ShuffleIndex) obj, null), 3);
                break;
            case 5:
                ((RepeatIndex) obj).name();
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new RepeatModeChangedOuterCoroutine(this.handler, (RepeatIndex) obj, null), 3);
                break;
            // Any kind other than 0 to 5 treats obj as a List. A mismatched payload throws
            // ClassCastException.
            default:
                Objects.toString((List) obj);
                kotlinx.coroutines.D_2.p(this.handler.scope, null, new PlayerInfoChangedOuterCoroutine(this.handler, (List) obj, null), 3);
                break;
        }
        return e6.j_2.a;
    }
}
