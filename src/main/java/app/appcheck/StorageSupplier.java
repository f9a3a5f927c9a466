/*
 * Supplies a storage object for a context and name on demand; the coordinator wraps it in Lazy
 * with mode 0.
 */
package app.appcheck;

import android.content.Context;

public final class StorageSupplier implements com.google.firebase.inject.Provider {
    public final int mode;
    public final Context context;
    public final String name;

    public StorageSupplier(Context context,String name,int mode){
        this.mode=mode;
        this.context=context;
        this.name=name;
    }

    @Override
    public final Object get() {
        // Mode 0 returns private SharedPreferences; any other mode returns a NamedStore.
        switch (this.mode){
            case 0:return this.context.getSharedPreferences(this.name, 0);
            default:return new storage.NamedStore(this.context, this.name);
        }

    }
}
