/*
 * Receives the result of starting the service discovery service, stores it on the shared
 * ServiceDiscoveryHolder and reports true or false through the callback. On success it also
 * registers a ServerStatusChangedReadyImpl listener on the service. On failure, or when either
 * argument is null, the holder's reference is cleared.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1

class ServiceDiscoveryInitCallback(
    private val owner: ServiceDiscoveryHolder,
    private val callback: (Boolean) -> Unit
) : IInFlightCallback {

    /**
     * Init成功時に呼び出されるコールバック
     *
     * @param service 登録したサービスインスタンス
     * @param message 初期化結果メッセージ
     */
    override fun onInitServiceComplete(service: Any?, message: String?) {
        // パラメータのいずれかが未定義の時の考慮
        if(service == null || message == null) {
            // Sending the null case through the failure handler means the holder is cleared and
            // callback(false) runs exactly once.
            onInitServiceFailed("Null parameters received", InFlight.Error.ERROR_SERVICE_INTERNAL)
            return
        }

        service.toString()
        var serviceDiscovery = service as ServiceDiscoveryV1
        this.owner.serviceDiscovery = service
        serviceDiscovery.setServerStatusChangedListener(ServerStatusChangedReadyImpl(owner))

        callback(true);
    }

    /**
     * Init失敗時に呼び出されるコールバック
     *
     * @param message 初期化結果メッセージ
     * @param error 初期化エラー
     */
    override fun onInitServiceFailed(message: String, error: InFlight.Error) {
        error.toString()
        this.owner.serviceDiscovery = null

        callback(false)
    }
}
