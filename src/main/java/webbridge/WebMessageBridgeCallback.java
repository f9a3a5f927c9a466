/*
 * Adapts Android WebMessagePort callbacks to the bridge's own types. Each incoming message is
 * rewrapped together with its receiving port, any transferred ports are wrapped as BridgePort, and
 * the result is handed to the listener.
 */
package webbridge;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import webmessaging.BridgeMessage;
import webmessaging.BridgeMessageCallback;
import webmessaging.BridgePort;

public final class WebMessageBridgeCallback extends WebMessagePort.WebMessageCallback {
    public final BridgeMessageCallback listener;

    public WebMessageBridgeCallback(BridgeMessageCallback callback) {
        this.listener = callback;
    }

    @Override // android.webkit.WebMessagePort.WebMessageCallback
    public final void onMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
        BridgePort[] messagePorts;
        WebMessagePortWrapper webMessagePortWrapper = new WebMessagePortWrapper(webMessagePort);
        String data = webMessage.getData();
        WebMessagePort[] ports = webMessage.getPorts();
        // A message that carries no ports passes null on to BridgeMessage, not an empty array.
        if (ports == null) {
            messagePorts = null;
        } else {
            // Ports are wrapped in their original order, so index i still matches ports[i].
            BridgePort[] wrappedPorts = new BridgePort[ports.length];
            for (int i = 0; i < ports.length; i++) {
                wrappedPorts[i] = new WebMessagePortWrapper(ports[i]);
            }
            messagePorts = wrappedPorts;
        }
        this.listener.onMessage(webMessagePortWrapper, new BridgeMessage(data, messagePorts));
    }
}
