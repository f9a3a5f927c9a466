package aero.panasonic.inflight.services.ifedataservice.aidl.globalcart;

interface IGlobalCartCallback {
    void onShoppingCartsReady();
    void onShoppingCartAvailabilityChanged(boolean available);
    void onShoppingCartCreated(String requestId, String shoppingCartId);
    void onOperationSucceed(String requestId);
    void onError(String requestId, int errorCode);
}
