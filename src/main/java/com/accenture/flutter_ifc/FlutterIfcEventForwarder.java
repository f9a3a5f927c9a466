/*
 * Turns single-argument callbacks from the platform side into coroutine launches against one
 * FlutterIfcHost. The kind code chosen at construction decides how invoke casts its argument and
 * which forwarding function receives it, so the code and whatever produces the argument must agree
 * on the type. invoke does not wait for the launched work, so results or failures of forwarding
 * never reach the caller.
 */
package com.accenture.flutter_ifc;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import org.json.JSONArray;

import unnamed.InFlightIxreZoStatusPlatformResponse;
import unnamed.RepeatIndex;
import unnamed.ShuffleIndex;

public final class FlutterIfcEventForwarder implements Function1<Object, Object> {
    /**
     * 0 expects a Boolean reachability flag, 1 an InFlightIxreZoStatusPlatformResponse, 2 and 3 a
     * JSONArray of favorites to add or remove, 4 a ShuffleIndex and 5 a RepeatIndex; every other
     * value, negatives included, falls to default and expects a List.
     */
    public final int kind;
    public final FlutterIfcHost handler;

    public FlutterIfcEventForwarder(FlutterIfcHost ixreZoPlugin, int kind) {
        this.kind = kind;
        this.handler = ixreZoPlugin;
    }

    /**
     * Always returns Unit. Every case launches, on handler.scope, the forwarding suspend function of
     * FlutterIfcSetupCoroutine.kt for the payload.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing here throws at once on null or a non-Boolean argument, before any
                // coroutine exists, and lets the lambda capture a primitive.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.ServiceDiscoveryReachabilityOuterCoroutine(this.handler, booleanValue, continuation));
                break;
            case 1:
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.IxreZoStatusOuterCoroutine(this.handler, (InFlightIxreZoStatusPlatformResponse) obj, continuation));
                break;
            case 2:
                // The string is discarded, but the cast runs on the caller's thread, so a wrong
                // argument type fails before launching while null still passes; cases 3 and
                // default work the same way.
                Objects.toString((JSONArray) obj);
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.AddFavoritesOuterCoroutine(this.handler, (JSONArray) obj, continuation));
                break;
            case 3:
                Objects.toString((JSONArray) obj);
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.RemoveFavoritesOuterCoroutine(this.handler, (JSONArray) obj, continuation));
                break;
            case 4:
                ((ShuffleIndex) obj).name();
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.ShuffleModeChangedOuterCoroutine(this.handler, (ShuffleIndex) obj, continuation));
                break;
            case 5:
                ((RepeatIndex) obj).name();
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.RepeatModeChangedOuterCoroutine(this.handler, (RepeatIndex) obj, continuation));
                break;
            default:
                Objects.toString((List) obj);
                BuildersKt.launch(this.handler.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> FlutterIfcSetupCoroutineKt.PlayerInfoChangedOuterCoroutine(this.handler, (List) obj, continuation));
                break;
        }
        return Unit.INSTANCE;
    }
}
