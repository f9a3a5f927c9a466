/*
 * Declares the host side of a three-method Pigeon API whose results reach Dart through a Result
 * callback. A static setUp binds or clears its channels.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface SdkPigeonApi {

    /**
     * Naming the holder type here ties setUp to the codec it reads through
     * LazyPigeonCodecHolder.getMessageCodec.
     */
    public static final LazyPigeonCodecHolder holder = LazyPigeonCodecHolder.INSTANCE;

    void getSdkState(Function1<? super Result<String>, Unit> getResult);

    void initializeSdk(InitializeSdkRequest initializeSdkRequest, Function1<? super Result<Boolean>, Unit> getResult);

    void showPendingInAppMessage(ShowInAppMessageRequest showInAppMessageRequest, Function1<? super Result<Unit>, Unit> getResult);

    /**
     * One Pigeon channel per method, answered by PluginMessageHandler kinds 0 to 2; a null api
     * clears them.
     */
    static void setUp(BinaryMessenger binaryMessenger, SdkPigeonApi api) {
        // Array position is the kind handed to PluginMessageHandler: initializeSdk 0,
        // showPendingInAppMessage 1, getSdkState 2. Reordering pairs a channel name with a
        // different kind.
        String[] methods = {"initializeSdk", "showPendingInAppMessage", "getSdkState"};
        for (int kind = 0; kind < methods.length; kind++) {
            new BasicMessageChannel<Object>(binaryMessenger,
                    "dev.flutter.pigeon.flutter_sfmc.SdkPigeonApi." + methods[kind], LazyPigeonCodecHolder.getMessageCodec())
                    .setMessageHandler(api == null ? null : new PluginMessageHandler(api, kind));
        }
    }
}
