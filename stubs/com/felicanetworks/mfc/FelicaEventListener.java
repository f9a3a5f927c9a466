// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.FelicaEventListener (proprietary, not served).
package com.felicanetworks.mfc;

public interface FelicaEventListener {
    void finished();

    void errorOccurred(int id, String msg, AppInfo otherAppInfo);
}
