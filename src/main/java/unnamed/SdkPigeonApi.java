package unnamed;

import functions.Callback;

/**
 * Each call returns nothing directly and reports its outcome through the supplied Callback.
 */
public interface SdkPigeonApi {

    public static final LazyPigeonCodecHolder holder = LazyPigeonCodecHolder.INSTANCE;

    void getSdkState(Callback getResult);

    void initializeSdk(InitializeSdkRequest initializeSdkRequest, Callback getResult);

    void showPendingInAppMessage(ShowInAppMessageRequest showInAppMessageRequest, Callback getResult);
}
