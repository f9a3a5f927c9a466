package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.dispatch.ServiceListTask;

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
    callback = new ServiceDiscoveryController$IfeDataServiceConnection$1(this);
  }
  
  public final void fetchServiceInfo2() {
    String tag = this.logTag;
    Log.v(tag, "fetchServiceInfo()");
    if (this.dataApi != null) {
      ServiceListTask task = new ServiceListTask(6);
      task.target = this;
      new Thread(task).start();
      StringBuilder builder = new StringBuilder();
      builder.append("dataApi.getAvailableServiceList(mRefId) returns: ");
      builder.append(this.refId);
      Log.v(tag, builder.toString());
    }
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    String tag = this.logTag;
    StringBuilder builder = new StringBuilder();
    builder.append("onServiceConnected:: ");
    builder.append(name);
    Log.v(tag, builder.toString());
    if (binder != null) {
      this.dataApi = IDataApi.Stub.asInterface(binder);
    }
    if (this.dataApi != null) {
      Log.v(this.logTag, "Bind service succeed!");
      try {
        this.dataApi.registerServiceDiscovery(this.callback, ServiceDiscoveryController.getRefId(this.controller));
        fetchServiceInfo2();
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
