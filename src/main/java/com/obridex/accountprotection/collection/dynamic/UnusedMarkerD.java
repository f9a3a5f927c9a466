/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package com.obridex.accountprotection.collection.dynamic;

public final class UnusedMarkerD {
}
