/*
 * Coordinates service discovery for one client. The constructor binds two services, and the
 * connection classes and ControllerHandler report back through the static helpers here, which read
 * or update this controller's fields and call whichever listeners are set. The services map holds
 * the latest list by service name, serverAvailable holds the last reachability result, and
 * discoveredCallback is cleared after its first call. Clients read results through getServices and
 * isServerAvailable and call unregister to release both bindings.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import aero.panasonic.inflight.services.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cipher.PairCipherState;

public final class ServiceDiscoveryController {

  public static int controlState = 1;
  public static final char[] cipherTable = {};
  public static final String logTag = ServiceDiscoveryController.class.getSimpleName();
  public static int controlIndex;

  public Context context;
  /**
   * Sent as the controller's id in every register, subscribe and unregister call to both remote
   * services.
   */
  public int refId;
  public boolean serverAvailable;
  public ServiceDiscoveryInitListener discoveredCallback;
  public ServiceDiscoveryV1.ServiceStateChangedListener serviceStateListener;
  public ServiceDiscoveryV1.ServerStatusChangedListener serverStatusListener;
  public ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listChangedListener;
  /**
   * Filled in place by IfeDataServiceConnection.populateServiceStates through the static
   * getServices helper.
   */
  public HashMap<String, ServiceDiscoveryV1.ServiceInfo> services;
  public IfeDataServiceConnection dataConnection;
  public IfeServiceConnection ifeConnection;
  public ControllerHandler handler;
  
  /**
   * Binds to IfeDataService (service list and its errors) and to IfeService (service state
   * events); callback hears once about the first discovery result.
   */
  public ServiceDiscoveryController(Context context, ServiceDiscoveryInitListener callback) {
    this.context = context;
    this.discoveredCallback = callback;
    // The controller's hashCode becomes the id that pairs later unregister calls with the
    // registrations made on connection.
    this.refId = hashCode();
    this.services = new HashMap<>();
    // The handler is created before the connections, so it already exists when the remote
    // callbacks start posting events.
    this.handler = new ControllerHandler(this);
    this.dataConnection = new IfeDataServiceConnection(this);
    this.ifeConnection = new IfeServiceConnection(this);
    ServiceUtil serviceUtil = new ServiceUtil(context);
    serviceUtil.bindToIfeDataService(logTag, dataConnection);
    // BIND_AUTO_CREATE starts IfeService if it is not running. BIND_ABOVE_CLIENT and
    // BIND_IMPORTANT ask the system to rank that service at least as highly as this app.
    serviceUtil.bindToIfeService(ifeConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
  }

  /**
   * Unregisters from both services where connected, then unbinds; a RemoteException is only
   * logged, so unbinding still happens.
   */
  public void unregister() {
    Log.v(logTag, "unregister()");
    if (dataConnection != null) {
      if (dataConnection.dataApi != null) {
        try {
          dataConnection.dataApi.unregisterServiceDiscovery(refId);
        } catch (RemoteException e) {
          Log.e(logTag, e.toString());
        }
      }
      // Nulling each connection after unbinding turns a second call to unregister into a no-op;
      // unbinding the same connection twice would throw IllegalArgumentException.
      context.unbindService(dataConnection);
      dataConnection = null;
    }
    if (ifeConnection != null) {
      if (ifeConnection.dataApi != null) {
        try {
          // Unsubscribes before unregistering, the reverse of the order used in
          // IfeServiceConnection.onServiceConnected.
          ifeConnection.dataApi.unsubscribeServiceDiscoveryEvent(refId);
          ifeConnection.dataApi.unregisterServiceDiscoveryController(refId);
        } catch (RemoteException e) {
          Log.e(logTag, e.toString());
        }
      }
      context.unbindService(ifeConnection);
      ifeConnection = null;
    }
  }

  /** A copy of the discovered services. */
  public List<ServiceDiscoveryV1.ServiceInfo> getServices() {
    return new ArrayList<>(services.values());
  }

  public boolean isServerAvailable() {
    return serverAvailable;
  }

  public void setServiceStateChangedListener(ServiceDiscoveryV1.ServiceStateChangedListener listener) {
    this.serviceStateListener = listener;
  }

  public void setServiceDiscoveryListChangedListener(ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listener) {
    this.listChangedListener = listener;
  }

  public void setServerStatusChangedListener(ServiceDiscoveryV1.ServerStatusChangedListener listener) {
    this.serverStatusListener = listener;
  }

  static {
    int i = controlState + 73;
    controlIndex = i % 128;
    if (i % 2 != 0) {
      int fault = 58 / 0;
    }
  }
  
  /**
   * The listener receives a new ArrayList of the current map values, so it can keep or change the
   * list without affecting the map. With no listener set, no list is built.
   */
  public static void notifyServiceListChanged(ServiceDiscoveryController controller) {
    int i = (controlState + 115) % 128;
    controlIndex = i;
    ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listener = controller.listChangedListener;
    if (listener != null) {
      i += 9;
      controlState = i % 128;
      ArrayList list = new ArrayList<>(controller.services.values());
      controlState = (controlIndex + 9) % 128;
      listener.onServiceDiscoveryListChanged(list);
    }
    controlIndex = (controlState + 53) % 128;
  }
   
  public static int getRefId(ServiceDiscoveryController controller) {
    int i = controlIndex + 91;
    int next = i % 128;
    controlState = next;
    int parity = i % 2;
    int refId = controller.refId;
    if (parity == 0) {
      throw null;
    }
    next += 93;
    controlIndex = next % 128;
    return refId;
  }
  
  /**
   * Returns the live map rather than a copy; populateServiceStates clears and refills it in place.
   */
  public static HashMap<String, ServiceDiscoveryV1.ServiceInfo> getServices(ServiceDiscoveryController controller) {
    int i = controlIndex = (controlState + 53) % 128;
    HashMap<String, ServiceDiscoveryV1.ServiceInfo> services = controller.services;
    int next = i + 45;
    controlState = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return services;
  }

  /**
   * Stores the reachability result that isServerAvailable later returns.
   */
  public static void setServerAvailable(ServiceDiscoveryController controller, boolean available) {
    int i = controlIndex = (controlState + 1) % 128;
    controller.serverAvailable = available;
    controlState = (i + 49) % 128;
  }

  public static void rotateState() {
    int i = (controlIndex = (controlState + 41) % 128) + 117;
    controlState = i % 128;
    if (i % 2 == 0) {
      throw null;
    }
  }

  public static IfeDataServiceConnection getDataConnection(ServiceDiscoveryController controller) {
    int i = controlState = (controlIndex + 119) % 128;
    IfeDataServiceConnection connection = controller.dataConnection;
    int next = i + 43;
    controlIndex = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    return connection;
  }

  public static void checkServerStatus(ServiceDiscoveryV1.ServerStatusCallback callback) {
    Log.v(logTag, "getServerStatus()");
    // new Handler() binds to the calling thread's looper and throws if that thread has none.
    // ControllerHandler calls this on the main thread, so HostCheckTask's result comes back there.
    Handler handler = new Handler();
    new Thread(new HostCheckTask(handler, callback)).start();
    int i = controlIndex + 13;
    controlState = i % 128;
    if (i % 2 == 0) {
      int fault = 63 / 0;
    }
  }
  
  public static ControllerHandler getHandler(ServiceDiscoveryController controller) {
    int i = controlIndex + 89;
    controlState = i % 128;
    int parity = i % 2;
    ControllerHandler handler = controller.handler;
    if (parity == 0) {
      int fault = 87 / 0;
    }
    return handler;
  }

  /**
   * Builds a string of length chars from pairs of source characters. An equal pair is shifted down
   * by shift. Other pairs are rebuilt from cipherTable using their halves and low bits, and an odd
   * last character is only shifted. Every output character is then XORed with a fixed mask. The
   * work runs under PairCipherState.lock because the position is shared static state.
   */
  public static String unscramble(int length, byte shift) {
    char[] ref = "".toCharArray();
    String result;
    synchronized (PairCipherState.lock) {
      char[] table = cipherTable;
      char[] candidate = new char[length];
      int maxIdx;
      if (length % 2 != 0) {
        maxIdx = length - 1;
        candidate[maxIdx] = (char) (ref[maxIdx] - shift);
      } else {
        maxIdx = length;
      }
      if (maxIdx > 1) {
        PairCipherState.position = 0;
        while (true) {
          int index = PairCipherState.position;
          if (index >= maxIdx) {
            break;
          }
          char c1 = ref[index];
          int i2 = index + 1;
          char c2 = ref[i2];
          if (c1 == c2) {
            candidate[index] = (char) (c1 - shift);
            candidate[i2] = (char) (c2 - shift);
          } else {
            int a = c1 / 2;
            int b = c1 % 2;
            int a1 = c2 / 2;
            int b1 = c2 % 2;
            if (b == b1) {
              a++;
              int m1 = a % 2;
              a1++;
              int m2 = a1 % 2;
              candidate[index] = table[m1 * 2 + b];
              candidate[i2] = table[m2 * 2 + b1];
            } else if (a == a1) {
              b++;
              int m1 = b % 2;
              b1++;
              int m2 = b1 % 2;
              candidate[index] = table[a * 2 + m1];
              candidate[i2] = table[a1 * 2 + m2];
            } else {
              candidate[index] = table[a * 2 + b1];
              candidate[i2] = table[a1 * 2 + b];
            }
          }
          index += 2;
          PairCipherState.position = index;
        }
      }
      for (int k = 0; k < length; k++) {
        candidate[k] ^= 0x359a;
      }
      result = new String(candidate);
    }
    return result;
  }
  
  /**
   * Calls discoveredCallback at most once: after the call the field is set to null, so later code
   * 1 or 2 messages find it empty and skip it.
   */
  public static void notifyDiscovered(ServiceDiscoveryController controller) {
    int i = (controlState + 37) % 128;
    controlIndex = i;
    ServiceDiscoveryInitListener callback = controller.discoveredCallback;
    if (callback != null) {
      i += 123;
      controlState = i % 128;
      callback.onServiceDiscovered();
      controller.discoveredCallback = null;
      controlState = (controlIndex + 39) % 128;
    }
    controlState = (controlIndex + 37) % 128;
  }
}
