/*
 * Turns one grouped GestureEvent into GestureData, or null when the activity is gone or collection
 * is blacklisted. create checks the held activity and the "composeTracking" blacklist entry,
 * resets scrolled, and classifies the last motion event, which here always yields Touch, so the
 * result comes from buildTouchData. buildTouchData runs the gesture through g_2(mContext, 9) and
 * keeps only the trail, stamped with the gesture's timestamp and the current scrolled value. Any
 * throwable inside create's try is logged and the gesture falls back to buildTouchData, which runs
 * outside the try, so its own exceptions reach the caller.
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import com.google.android.gms.internal.firebase_auth_api.g_2
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import gesture.GestureData
import ui.ErrorFactory
import unnamed.ConfigManager
import unnamed.GestureEvent
import unnamed.RequestFactory

/**
 * Builds one GestureData per grouped gesture. The activity accessors are synchronized so threads see the
 * latest reference.
 */
internal class GestureProcessor(private val mContext: Context, @get:Synchronized
                                @set:Synchronized
                                private var activity: Activity?) : RequestFactory {

    init {
        ErrorFactory.forActivity(activity)
    }

    private val config : ConfigManager =  ConfigManager.getInstance(mContext)
    /**
     * Reset to null at the start of each create call and copied into each TouchGestureData;
     * nothing in this class sets it to true or false.
     */
    private var scrolled: Boolean? = null

    companion object Holder {
        // TODO: not thread safe
        val gestureCache: MutableMap<Any, Any> = mutableMapOf()

    }

    /**
     * Returns null when the blacklist holds either "touch" or "composeTouch", so either name
     * switches touch data off.
     */
    private fun buildTouchData(gestureEvent: GestureEvent): TouchGestureData? {
        if (config.getEventCollectionBlackList()?.contains("touch") == true ||
            config.getEventCollectionBlackList()?.contains("composeTouch") == true
        ) {
            return null
        }
        // The cast assumes g_2's create returns TouchGestureData; any other result throws
        // ClassCastException.
        val touchData = g_2(mContext, 9).create(gestureEvent) as TouchGestureData
        return TouchGestureData(timestamp = gestureEvent.timestamp, trail = touchData.trail, scrolled = scrolled)
    }

    override fun create(gesture: GestureEvent): GestureData? {
        val timestamp = gesture.timestamp
        var exception: Throwable? = null
        try {
            activity?.let {
                val tmpActivity = it
                // A destroyed or finishing activity yields null, as does a null activity through
                // the elvis return below.
                if (tmpActivity.isDestroyed || tmpActivity.isFinishing) {
                    return null
                }
            } ?: return null

            // Unlike a thrown error, this blacklist entry returns null with no touch fallback.
            if (ConfigManager.getInstance(mContext).getEventCollectionBlackList()?.contains("composeTracking") == true) {
                return null
            }

            scrolled = null
            var eventType: ComposeGesture.InteractionType? = null
            var event: MotionEvent? = null

            (gesture.motionEvents as ArrayList<MotionEvent>).let {
                val gestureTrail = it
                // last() throws NoSuchElementException on an empty list; the catch below then
                // sends the gesture to buildTouchData.
                event = gestureTrail.last()
                eventType = ComposeGesture.InteractionType.Touch
            }
            // Process each type of event
            when (eventType) {

                ComposeGesture.InteractionType.Click -> {
                    event.also {
                        if (config.getEventCollectionBlackList()?.contains("click") == true || config.getEventCollectionBlackList()?.contains("composeClick") == true) {
                            return buildTouchData(gesture)
                        }
                        return ComposeClickGestureData(timestamp = timestamp, event = it!!)
                    }
                }

                ComposeGesture.InteractionType.Touch -> {
                    return buildTouchData(gesture)
                }

                ComposeGesture.InteractionType.InputTyping -> {
                    if (config.getEventCollectionBlackList()?.contains("input") == true || config.getEventCollectionBlackList()?.contains("composeInput") == true
                    ) {
                        return buildTouchData(gesture)
                    }
                    return ComposeInputGestureData(timestamp = timestamp)
                }

                else -> {
                    // Do nothing
                }
            }
        } catch(t: Throwable) {
            // Catch exceptions to have a fallback
            exception = t
        }

        // If exception, process gesture as XML
        if (exception != null) {
            TSLog.e(mContext, TSModuleInfoRiskIDImp, "Error in compose processGesture, t:$exception")
        }
        // Process Gesture as XML (fallback)
        return buildTouchData(gesture)
    }

}
