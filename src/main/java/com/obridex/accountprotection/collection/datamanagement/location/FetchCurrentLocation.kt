/*
 * Returns whatever the provider's suspending getCurrentLocation call yields, unchanged.
 */
package com.obridex.accountprotection.collection.datamanagement.location

import app.location2.LocationProvider

suspend fun fetchCurrentLocation(locationProvider: LocationProvider) = locationProvider.getCurrentLocation()
