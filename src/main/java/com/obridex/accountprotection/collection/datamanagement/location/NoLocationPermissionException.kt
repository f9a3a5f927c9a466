/*
 * Exception with a fixed message that no location permissions were granted.
 */
package com.obridex.accountprotection.collection.datamanagement.location

class NoLocationPermissionException : Exception("No location permissions were granted")
