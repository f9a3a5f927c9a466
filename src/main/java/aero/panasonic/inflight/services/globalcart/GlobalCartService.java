/*
 * Binder service that lets client apps create, fill, update and delete shopping carts and read
 * their items and totals. Each client registers with an id, a package name and a callback. Carts
 * are cached per package in shoppingCarts, loaded by one FetchAllItemsThread per package and kept
 * current by the per-request listeners. Write calls return a request id at once and submit an HTTP
 * request to the shared queue; the matching listener later updates the cache and reports to the
 * client under that id. Reads are answered only from the cache, and the IFE connection state gates
 * writes.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.globalcart.data.Item;
import aero.panasonic.inflight.services.globalcart.data.ShoppingCart;
import aero.panasonic.inflight.services.globalcart.data.TotalPrice;
import aero.panasonic.inflight.services.globalcart.request.AddShoppingCartItemsRequest;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.globalcart.request.CreateShoppingCartRequest;
import aero.panasonic.inflight.services.globalcart.request.DeleteShoppingCartRequest;
import aero.panasonic.inflight.services.globalcart.request.UpdateShoppingCartItemsRequest;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartService;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class GlobalCartService extends IGlobalCartService.Stub {
    /**
     * Package-private so the listeners log under the same tag.
     */
    final static String TAG = "GlobalCartService";
    /**
     * Returned instead of a request id when a write is refused because the IFE service isn't
     * connected.
     */
    private final static String SERVICE_ERROR = "SERVICE_ERROR";
    /**
     * Request ids are one of these prefixes plus a counter shared by all four types, e.g. CSC0,
     * then ASCI1.
     */
    private static final String SERVICE_TYPE_CREATE_SHOPPING_CART = "CSC";
    private static final String SERVICE_TYPE_ADD_SHOPPING_CART_ITEMS= "ASCI";
    private static final String SERVICE_TYPE_UPDATE_SHOPPING_CART_ITEMS = "USCI";
    private static final String SERVICE_TYPE_DELETE_SHOPPING_CART = "DSC";

    private static GlobalCartService INSTANCE;
    /**
     * Increments across the service's lifetime; it is never reset.
     */
    private volatile int serviceId = 0;
    private IfeServiceConnection ifeServiceConnection;

    /**
     * Client id to package name. Clients that register the same package share that package's
     * carts.
     */
    Map<Integer, String> packageNames = new HashMap<Integer, String>();
    /**
     * Client id to callback. An entry is removed when a call on it throws RemoteException.
     */
    Map<Integer, IGlobalCartCallback> callbakcs = new HashMap<Integer, IGlobalCartCallback>();
    /**
     * Package name to a map of cart id to cart. A missing entry means that package's carts are not
     * loaded, which GetAllItemsListener uses to decide whether to notify clients.
     */
    Map<String, Map<String, ShoppingCart>> shoppingCarts = new HashMap<String, Map<String, ShoppingCart>>();
    int hashCode = hashCode();
    RequestQueue requestQueue;

    @ExcludeFromJacocoGeneratedReport
    final void fetchAllItems() {
        // Clearing first makes each fetch find no map, so every package's clients are told again
        // when their carts arrive. A package registered by two clients is fetched twice, and only
        // the response that finds no map notifies.
        shoppingCarts.clear();
        for (String packageName : packageNames.values())
            fetchAllItems(packageName);
    }

    @ExcludeFromJacocoGeneratedReport
    private synchronized void fetchAllItems(String packageName) {
        // The fetch is started on a new thread so the calling binder or connection thread returns
        // at once.
        FetchAllItemsThread fetchAllItemsThread = new FetchAllItemsThread(this, packageName);
        fetchAllItemsThread.start();
    }

    @ExcludeFromJacocoGeneratedReport
    private GlobalCartService(Context context) {
        // The queue is shared by all requests of this service; the binding asks Android to create
        // the IFE service if needed and to keep it at raised importance, with state changes
        // arriving through IfeServiceConnection.
        this.requestQueue = RequestQueue.getInstance(context, InFlightServices.GLOBAL_CART_V1);
        Constants.queryAndroidId(context);
        ServiceUtil serviceUtil = new ServiceUtil(context);
        ifeServiceConnection = new IfeServiceConnection(this);
        serviceUtil.bindToIfeService(ifeServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    @ExcludeFromJacocoGeneratedReport
    public static GlobalCartService getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new GlobalCartService(context);

        return INSTANCE;
    }

    @ExcludeFromJacocoGeneratedReport
    private synchronized String getRequestId(String headline) {
        // Post-increment under the lock gives each call a distinct id: if the counter is 4, a DSC
        // call returns DSC4 and leaves the counter at 5.
        return headline + serviceId++;
    }

    @ExcludeFromJacocoGeneratedReport
    final void onShoppingCartError(String packageName, int errorCode) {
        // The explicit iterator lets a failing callback be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, IGlobalCartCallback>> iterator = callbakcs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IGlobalCartCallback> entry = iterator.next();
            try {
                if (packageName.equals(packageNames.get(entry.getKey())))
                    entry.getValue().onError("", errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    @ExcludeFromJacocoGeneratedReport
    final void onShoppingCartsReady(String packageName) {
        Iterator<Map.Entry<Integer, IGlobalCartCallback>> iterator = callbakcs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IGlobalCartCallback> entry = iterator.next();
            try {
                if (packageName.equals(packageNames.get(entry.getKey())))
                    entry.getValue().onShoppingCartsReady();
            } catch (RemoteException e) {
                e.printStackTrace();
                iterator.remove();
            }
        }
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String addItems(int clientId, Bundle data) throws RemoteException {
        LogHelper.logConcatInt(clientId, "addItems() ", TAG);
        // When the IFE service is unbound or disconnected, nothing is submitted, so no listener
        // callback will follow the SERVICE_ERROR result.
        if (ifeServiceConnection.api == null || !ifeServiceConnection.connected){
            return SERVICE_ERROR;
        }
        // This id is returned to the client, used as the request tag and passed to the listener,
        // so the later callback can be matched to this call.
        String requestId = getRequestId(SERVICE_TYPE_ADD_SHOPPING_CART_ITEMS);
        AddShoppingCartItemsListener listener = new AddShoppingCartItemsListener();
        listener.service = this;
        listener.clientId = clientId;
        listener.requestId = requestId;
        // The items must be a HashMap under SHOPPING_CART_ITEMS. A client that never registered
        // sends a null package name.
        StringRequest request = new AddShoppingCartItemsRequest()
            .setShoppingCartId(data.getString("SHOPPING_CART_ID"))
            .setItems((HashMap) data.getSerializable("SHOPPING_CART_ITEMS"))
            .setOnShoppingCartItemAddListener(listener)
            .setPackageName(packageNames.get(clientId))
            .getRequest();

        request.setTag(requestId);
        JsonRequest.printRequest(request);
        requestQueue.submitRequest(request);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String createShoppingCart(int clientId, Bundle data) throws RemoteException {
        LogHelper.logConcatInt(clientId, "createShoppingCart() ", TAG);
        if (ifeServiceConnection.api == null || !ifeServiceConnection.connected){
            return SERVICE_ERROR;
        }
        String requestId = getRequestId(SERVICE_TYPE_CREATE_SHOPPING_CART);
        CreateShoppingCartListener listener = new CreateShoppingCartListener();
        listener.service = this;
        listener.clientId = clientId;
        listener.requestId = requestId;
        StringRequest request = new CreateShoppingCartRequest()
                .setItems((HashMap) data.getSerializable("SHOPPING_CART_ITEMS"))
                .setOnShoppingCartCreateListener(listener)
                .setPackageName(packageNames.get(clientId))
                .getRequest();
        request.setTag(requestId);
        JsonRequest.printRequest(request);
        requestQueue.submitRequest(request);
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String deleteShoppingCart(int clientId, Bundle data) throws RemoteException {
        LogHelper.logConcatInt(clientId, "deleteShoppingCart() ", TAG);
        if (ifeServiceConnection.api == null || !ifeServiceConnection.connected){
            return SERVICE_ERROR;
        }
        // If the set is missing, a request id is still consumed and returned, but nothing is
        // submitted and no callback follows.
        HashSet<String> shoppingCartIds = (HashSet<String>) data.getSerializable("SHOPPING_CART_IDS");
        String requestId = getRequestId(SERVICE_TYPE_DELETE_SHOPPING_CART);
        if (shoppingCartIds != null)
            for (String shoppingCartId : shoppingCartIds) {
                DeleteShoppingCartListener listener = new DeleteShoppingCartListener();
                listener.service = this;
                listener.shoppingCartId = shoppingCartId;
                listener.clientId = clientId;
                listener.requestId = requestId;
                // Each cart gets its own request and listener, and all are tagged with the single
                // request id.
                StringRequest request = new DeleteShoppingCartRequest()
                        .setShoppingCartId(shoppingCartId)
                        .setOnShoppingCartCreateListener(listener)
                        .setPackageName(packageNames.get(clientId))
                        .getRequest();

                request.setTag(requestId);
                JsonRequest.printRequest(request);
                requestQueue.submitRequest(request);
            }
        return requestId;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public Bundle getAvailableShoppingCart(int clientId) throws RemoteException {
        Log.v(TAG, "getAvailableShoppingCart()");
        Bundle data = new Bundle();
        HashSet<String> shoppingCartIds = new HashSet<String>();
        // Only cached ids are returned; an unknown client or unloaded package yields an empty set
        // rather than null.
        if (shoppingCarts != null && shoppingCarts.get(packageNames.get(clientId)) != null)
            for (String shoppingCartId : shoppingCarts.get(packageNames.get(clientId)).keySet())
                shoppingCartIds.add(shoppingCartId);

        data.putSerializable("SHOPPING_CART_IDS", shoppingCartIds);
        return data;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String getItems(int clientId, Bundle data) throws RemoteException {
        String shoppingCartId = data.getString("SHOPPING_CART_ID");
        Log.v(TAG, "getItems() " + shoppingCartId);
        // Answered from the cache. A null id, unknown client, unloaded package or unknown cart all
        // fall through to Item.toJsonArray(null).
        if (shoppingCartId != null && shoppingCarts.get(packageNames.get(clientId)) != null && shoppingCarts.get(packageNames.get(clientId)).get(shoppingCartId) != null)
            return Item.toJsonArray(shoppingCarts.get(packageNames.get(clientId)).get(shoppingCartId).getItems()).toString();
        return Item.toJsonArray(null).toString();
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String getTotalPrice(int clientId, Bundle data) throws RemoteException {
        String shoppingCartId = data.getString("SHOPPING_CART_ID");
        Log.v(TAG, "getTotalPrice() " + shoppingCartId);
        // Uses the same cache lookup as getItems, but returns the cart's total price.
        if (shoppingCartId != null && shoppingCarts.get(packageNames.get(clientId)) != null && shoppingCarts.get(packageNames.get(clientId)).get(shoppingCartId) != null)
            return TotalPrice.toJsonArray(shoppingCarts.get(packageNames.get(clientId)).get(shoppingCartId).getTotalPrice()).toString();
        return TotalPrice.toJsonArray(null).toString();
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public boolean isCompatible(int clientId, int i, String s) throws RemoteException {
        // Reports compatibility for any client and arguments.
        return true;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void registerGlobalCartCallback(int clientId, String packageName, IGlobalCartCallback callback) throws RemoteException {
        // Registering again with the same client id replaces its package and callback.
        packageNames.put(clientId, packageName);
        callbakcs.put(clientId, callback);
        Map<String, ShoppingCart> shoppingCartMap = shoppingCarts.get(packageName);
        // If the package is cached, onShoppingCartsReady fires at once for every client of that
        // package. Otherwise a fetch starts and notification comes when it finishes.
        if (shoppingCartMap != null)
            onShoppingCartsReady(packageName);
        else
            fetchAllItems(packageName);
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public String updateItems(int clientId, Bundle data) throws RemoteException {
        LogHelper.logConcatInt(clientId, "updateItems() ", TAG);
        if (ifeServiceConnection.api == null || !ifeServiceConnection.connected){
            return SERVICE_ERROR;
        }
        // Follows the same steps as addItems, using the USCI prefix and an update listener.
        String requestId = getRequestId(SERVICE_TYPE_UPDATE_SHOPPING_CART_ITEMS);
        UpdateShoppingCartItemsListener listener = new UpdateShoppingCartItemsListener();
        listener.service = this;
        listener.clientId = clientId;
        listener.requestId = requestId;
        StringRequest request = new UpdateShoppingCartItemsRequest()
                .setShoppingCartId(data.getString("SHOPPING_CART_ID"))
                .setItems((HashMap) data.getSerializable("SHOPPING_CART_ITEMS"))
                .setOnShoppingCartItemUpdateListener(listener)
                .setPackageName(packageNames.get(clientId))
                .getRequest();

        request.setTag(requestId);
        JsonRequest.printRequest(request);
        requestQueue.submitRequest(request);
        return requestId;
    }
}
