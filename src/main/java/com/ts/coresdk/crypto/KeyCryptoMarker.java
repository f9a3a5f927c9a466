/*
 * Declares an empty marker interface with no members.
 */
package com.ts.coresdk.crypto;

public interface KeyCryptoMarker {
}
