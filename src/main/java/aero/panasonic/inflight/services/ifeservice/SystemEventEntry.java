/*
 * A plain mutable record holding an event id, a system event callback and an untyped listener
 * list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;

import java.util.ArrayList;

public final class SystemEventEntry {
    public int eventId;
    public ArrayList listeners;
    public ISystemEventCallback systemEventCallback;
}
