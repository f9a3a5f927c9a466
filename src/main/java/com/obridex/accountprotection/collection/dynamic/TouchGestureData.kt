/*
 * Holds one touch gesture's timestamp, JSON trail and scroll flag, typed "touch".
 */
package com.obridex.accountprotection.collection.dynamic

import gesture.GestureData
import org.json.JSONArray

internal data class TouchGestureData(val timestamp: Long,
                                     val trail: JSONArray,
                                     val scrolled: Boolean?) : GestureData("touch")
