/*
 * Gives read access to service-light state through an IICoreServiceLightDataSource created from
 * the supplied Context. getAttendantCall and getReadingLight each log a verbose line, then return
 * the data source's value unchanged.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreServiceLightDataSource;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.List;

public class IfePssDataSourceManager implements IfeDataSourceManager {
    public final IICoreServiceLightDataSource dataSource;

    public IfePssDataSourceManager(Context context) {
        dataSource = new IICoreServiceLightDataSource(context);
    }

    public int getAttendantCall() {
        Log.v("IfePssDataSourceManager", "getAttendantCall(): ");
        return dataSource.getAttendantCall();
    }

    public List<Integer> getReadingLight() {
        Log.v("IfePssDataSourceManager", "getReadingLight(): ");
        // The list comes straight from the data source, with no copy or null check made here.
        return dataSource.getReadingLight();
    }
}
