/*
 * Shared holder for a mutable SystemV1 reference, created lazily by getInstance through
 * SingletonProvider; system stays null until assigned.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.systemevents.SystemV1;

public final class SystemHolder {
    public static volatile SystemHolder instance;
    public static final SingletonProvider provider = new SingletonProvider();
    public SystemV1 system;

    public static SystemHolder getInstance() {
        return provider.getSystemHolder();
    }
}
