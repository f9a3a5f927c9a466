/*
 * Connects the controller to IfeDataService, which supplies the list of services. On connection it
 * wraps the binder as an IDataApi and registers an IfeDataServiceCallback under the controller's
 * refId. It then starts a fetch on a worker thread, and populateServiceStates rebuilds the
 * controller's service map from the JSON reply. Disconnection clears dataApi, and fetchServiceInfo
 * does nothing until the service connects again.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;

public final class IfeDataServiceConnection implements ServiceConnection {

  public final RequestType requestType;
  public final String logTag;
  public String refId;
  
  public IDataApi dataApi;
  public final IServiceDiscoveryCallback.Stub callback;

  public final ServiceDiscoveryController controller;

  public IfeDataServiceConnection(ServiceDiscoveryController controller) {
    this.controller = controller;
    logTag = IfeDataServiceConnection.class.getSimpleName();
    dataApi = null;
    requestType = RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY;
    callback = new IfeDataServiceCallback(this);
  }
  
  /**
   * Needs a non-null dataApi, so it only works after onServiceConnected. The fetch runs in
   * ServiceDiscoveryFetchTask on a new thread, so the log line below is written before the fetch
   * finishes.
   */
  public final void fetchServiceInfo() {
    String tag = this.logTag;
    Log.v(tag, "fetchServiceInfo()");
    if (this.dataApi != null) {
      new Thread(new ServiceDiscoveryFetchTask(this)).start();
      StringBuilder builder = new StringBuilder();
      builder.append("dataApi.getAvailableServiceList(mRefId) returns: ");
      builder.append(this.refId);
      Log.v(tag, builder.toString());
    }
  }
  
  /**
   * Replaces the controller's services with those of the service-discovery reply, a JSON array of
   * services; a malformed reply is logged and leaves the services as they were.
   */
  public final void populateServiceStates(String response) {
    try {
      JSONArray array = new JSONArray(response);
      java.util.HashMap<String, ServiceDiscoveryV1.ServiceInfo> services = ServiceDiscoveryController.getServices(this.controller);
      // The map is cleared only after the whole reply parses as an array. If an element later
      // fails as a JSON object, the map keeps just the entries added before that element.
      services.clear();
      for (int i = 0; i < array.length(); i++) {
        ServiceDiscoveryV1.ServiceInfo info = new ServiceDiscoveryV1.ServiceInfo(array.getJSONObject(i));
        // Entries are keyed by service name, so when a name appears twice the later entry replaces
        // the earlier one.
        services.put(info.getServiceName(), info);
      }
    } catch (JSONException e) {
      Log.e(this.logTag, "populateServiceStates(): " + e);
    }
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    String tag = this.logTag;
    StringBuilder builder = new StringBuilder();
    builder.append("onServiceConnected:: ");
    builder.append(name);
    Log.v(tag, builder.toString());
    // A null binder leaves any earlier dataApi in place.
    if (binder != null) {
      this.dataApi = IDataApi.Stub.asInterface(binder);
    }
    if (this.dataApi != null) {
      Log.v(this.logTag, "Bind service succeed!");
      try {
        // The callback is registered before the fetch starts. A RemoteException here also skips
        // the fetch.
        this.dataApi.registerServiceDiscovery(this.callback, ServiceDiscoveryController.getRefId(this.controller));
        fetchServiceInfo();
      } catch (RemoteException e) {
        e.printStackTrace();
        Log.e(this.logTag, e.toString());
      }
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name) {
    String tag = this.logTag;
    StringBuilder builder = new StringBuilder();
    builder.append("onServiceDisconnected::");
    builder.append(name);
    Log.v(tag, builder.toString());
    this.dataApi = null;
  }
}
