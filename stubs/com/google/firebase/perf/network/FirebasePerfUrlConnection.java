// Stand-in for Firebase Performance's com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf,
// not served): no traces are recorded, so the connection is handed back as it is.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(URLConnection connection) {
        return connection;
    }
}
