/*
 * Exposes system flags from an IICoreSystemDataSource built from the supplied Context. The PA
 * state, decompression status and weight-on-wheels status are each fetched on every call and
 * returned unchanged.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSystemDataSource;

import android.content.Context;

public class IfeSystemDataSourceManager implements IfeDataSourceManager {
    public final IICoreSystemDataSource dataSource;

    public IfeSystemDataSourceManager(Context context) {
        dataSource = new IICoreSystemDataSource(context);
    }

    public int getPaStatus() {
        // Forwards to getPaState, whose name differs from this method's.
        return dataSource.getPaState();
    }

    public boolean getDecompressionStatus() {
        return dataSource.getDecompressionStatus();
    }

    public boolean getWeightOnWheelsStatus() {
        return dataSource.getWeightOnWheelsStatus();
    }
}
