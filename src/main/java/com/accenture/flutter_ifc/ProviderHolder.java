/*
 * Static instance slot and a SingletonProvider; declares no instance state or accessor.
 */
package com.accenture.flutter_ifc;

public final class ProviderHolder {
    public static volatile ProviderHolder instance;
    public static final SingletonProvider provider = new SingletonProvider();
}
