// Stand-in for the FeliCa SDK's com.felicanetworks.mfc.Felica (proprietary Mobile FeliCa client, not served).
// A local service for a chip with blank memory: activate, open, select a system, read 16-byte blocks.
package com.felicanetworks.mfc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class Felica extends Service {
    public static final int TYPE_NOT_ACTIVATED = 11;
    public static final int TYPE_NOT_OPENED = 12;
    public static final int TYPE_NOT_SELECTED = 13;

    private boolean activated;
    private boolean opened;
    private int systemCode = -1;

    public class LocalBinder extends Binder {
        public Felica getInstance() {
            return Felica.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void activateFelica(String[] permits, FelicaEventListener listener) throws FelicaException {
        if (permits == null || listener == null) {
            throw new IllegalArgumentException("permits and listener are required");
        }
        activated = true;
        listener.finished();
    }

    public void inactivateFelica() throws FelicaException {
        close();
        activated = false;
    }

    public void open() throws FelicaException {
        if (!activated) {
            throw new FelicaException(TYPE_NOT_ACTIVATED, "FeliCa is not activated");
        }
        opened = true;
    }

    public void select(int systemCode) throws FelicaException {
        if (!opened) {
            throw new FelicaException(TYPE_NOT_OPENED, "FeliCa is not opened");
        }
        this.systemCode = systemCode;
    }

    public Data[] read(BlockList blockList) throws FelicaException {
        if (systemCode < 0) {
            throw new FelicaException(TYPE_NOT_SELECTED, "No system is selected");
        }
        // In this stub every requested block comes back as 16 zero bytes and no chip is read,
        // unlike the SDK's Felica, whose read returns the stored contents of the listed blocks.
        Data[] data = new Data[blockList.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = new RandomData(new byte[16]);
        }
        return data;
    }

    public void close() throws FelicaException {
        opened = false;
        systemCode = -1;
    }
}
