/*
 * Names the messages the cache worker handles; each ordinal is sent as Message.what.
 */
package aero.panasonic.inflight.services.service;

public enum CacheMessageType {
    MsgAddToCache;
}
