/*
 * Exception with a fixed message that the location provider is unavailable.
 */
package com.obridex.accountprotection.collection.datamanagement.location

class LocationProviderUnavailableException : Exception("Location provider is not available")
