/*
 * Wraps another M0_2 and passes each call straight through: every method calls the same-named
 * method on delegate with the same arguments and returns its result unchanged. The forwarder keeps
 * no state of its own, so results, threading and failures all come from the wrapped object.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.M0_2;

import java.util.List;
import java.util.Map;

public final class AppMeasurementForwarder extends AbstractAppMeasurement {
    public final M0_2 delegate;

    /**
     * The delegate is stored without a null check, so a null delegate fails only when a method is
     * first called.
     */
    public AppMeasurementForwarder(M0_2 delegate) {
        this.delegate = delegate;
    }

    public final String zzh() {
        return this.delegate.zzh();
    }

    public final String zzi() {
        return this.delegate.zzi();
    }

    public final String zzj() {
        return this.delegate.zzj();
    }

    public final String zzk() {
        return this.delegate.zzk();
    }

    public final long zzl() {
        return this.delegate.zzl();
    }

    public final void f(String eventName, String param, Bundle tag) {
        this.delegate.f(eventName, param, tag);
    }

    public final void b(String eventName, String param, Bundle tag) {
        this.delegate.b(eventName, param, tag);
    }

    public final void c(Bundle attrs) {
        this.delegate.c(attrs);
    }

    public final void d(String tag) {
        this.delegate.d(tag);
    }

    public final void e(String tag) {
        this.delegate.e(tag);
    }

    public final int h(String tag) {
        return this.delegate.h(tag);
    }

    @Override // com.google.android.gms.measurement.internal.M0_2
    public final List g(String origin, String param) {
        return this.delegate.g(origin, param);
    }

    @Override // com.google.android.gms.measurement.internal.M0_2
    public final Map i(String origin, String param, boolean flag) {
        return this.delegate.i(origin, param, flag);
    }
}
