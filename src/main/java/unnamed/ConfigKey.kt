/*
 * Lists the configuration keys as enum constants. No values or behaviour are attached here, so
 * each key is identified only by its constant name and declaration order.
 */
package unnamed

internal enum class ConfigKey {
    SDKEnabled,
    PublicKey,
    TimeStamp,
    SdkDeviceDataCollectionIgnoreList,
    DeviceEventDataCollectionIgnoreList,
    EndpointIgnoreList,
    BufferSize,
    BufferInterval,
    Actions,
    SuPathsList,
    RootAppsList,
    DangerousAppsList,
    RootCloakAppsList,
    ReadOnlyPathsList,
    DangerousPropertiesList,
    RootDetectionSettings,
    StaticDataInterval,
    MaxParallelRequests,
    ViewsIgnoreList,
    ConnectionTimeout,
    RequestRetryCount,
    ScreensIgnoreList,
    ScreensAllowList,
    LocationConfig,
    ExclusivePageCollectingEnabled,
}
