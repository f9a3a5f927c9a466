/*
 * Wraps an IICoreFlightdataDataSource built from the given Context and answers field lookups by
 * passing the integer field id straight to queryFromIIcoreQuery, returning its String result
 * unchanged.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreFlightdataDataSource;

import android.content.Context;

public class IfeFlightdataDataSourceManager implements IfeDataSourceManager {

    public final IICoreFlightdataDataSource dataSource;

    public IfeFlightdataDataSourceManager(Context context) {
        dataSource = new IICoreFlightdataDataSource(context);
    }

    public String getField(int field) {
        return dataSource.queryFromIIcoreQuery(field);
    }
}
