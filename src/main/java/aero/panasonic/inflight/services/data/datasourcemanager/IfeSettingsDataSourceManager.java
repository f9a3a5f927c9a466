/*
 * Holds an IICoreSettingDataSource created from the given Context and exposes its capsense LED
 * status array, returned as-is with no checks or copying here.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import aero.panasonic.inflight.services.data.IfeDataSourceManager;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreSettingDataSource;

import android.content.Context;

public class IfeSettingsDataSourceManager implements IfeDataSourceManager {
    public final IICoreSettingDataSource dataSource;

    public IfeSettingsDataSourceManager(Context context) {
        dataSource = new IICoreSettingDataSource(context);
    }

    public int[] getCapsenceLedStatus() {
        return dataSource.getCapsenceLedStatus();
    }
}
