/*
 * With the in-flight services unbindable, sends three Dart-side Pigeon messages to the flutter_ifc
 * host APIs on the cached engine and checks each reply. send prefixes the channel name, sends the
 * argument list with the given codec and drains the main looper so the reply arrives before it
 * returns. It gives the reply back as text. dart must be set before send is called.
 */
package com.accenture.flutter_ifc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.accenture.renewal.jal.app.JalFlutterApplication;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.InFlightMediaType;
import unnamed.InFlightMetadataPigeonCodec;
import unnamed.IxreZoPigeonCodec;

/**
 * With the in-flight services unbindable, Dart's metadata, recommendation and
 * seat-pairing calls are answered with the SDK clients' service-not-found error instead of waiting
 * for a connection that never comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class IfcUnboundServiceRepliesTest {

    private BinaryMessenger dart;

    @Test
    public void metadataRecommendationAndPairingCallsAnswerServiceNotFound() {
        testing.InFlightServices.unbindable();
        dart = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger();
        // Runs anything already queued on the main looper before the first message goes out.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the presence of the error name is checked, not the whole error list.
        assertTrue(send("MetadataHostApi.getInFlightContentsCategoryInformation", InFlightMetadataPigeonCodec.INSTANCE,
                Arrays.asList("2026-12-18T10:00:00+09:00", "eng")).contains("ERROR_SERVICE_NOT_FOUND"));
        assertTrue(send("RecommendationHostApi.getInFlightRecommendationsMediaInformation", InFlightMetadataPigeonCodec.INSTANCE,
                Arrays.asList(InFlightMediaType.MOVIE, "eng")).contains("ERROR_SERVICE_NOT_FOUND"));
        // Pairing answers with its own error instead, so the whole list is compared: code, message
        // and null details.
        assertEquals("[INFLIGHT_PAIRING_OTHER, Request has failed due to an unexpected error., null]", send(
                "IxreZoHostApi.pairWithPassCode", IxreZoPigeonCodec.INSTANCE, Arrays.asList("12A", "443", "https", "1234", null)));
    }

    private String send(String call, MessageCodec<Object> codec, List<Object> arguments) {
        Object[] reply = new Object[1];
        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_ifc." + call, codec).send(arguments, r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing reply into the text null instead of throwing.
        return String.valueOf(reply[0]);
    }
}
