package aero.panasonic.inflight.services.ifedataservice.aidl.globalcart;

import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback;
import android.os.Bundle;

interface IGlobalCartService {
    boolean isCompatible(int clientId, int i, String s);
    void registerGlobalCartCallback(int clientId, String packageName, IGlobalCartCallback callback);
    String createShoppingCart(int clientId, in Bundle data);
    String deleteShoppingCart(int clientId, in Bundle data);
    Bundle getAvailableShoppingCart(int clientId);
    String addItems(int clientId, in Bundle data);
    String updateItems(int clientId, in Bundle data);
    String getItems(int clientId, in Bundle data);
    String getTotalPrice(int clientId, in Bundle data);
}
