package com.obridex.accountprotection.collection.dynamic

import errors.ErrorFactory
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.Keep
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nodes.TextNode
import tasks.ScheduledTask
import unnamed.AccessibilityNode
import unnamed.EventSink
import unnamed.NativeTextFieldEvent

/**
 * Reports only the length of a Compose text field's value, by polling while the field is focused.
 * Polling stops when focus is lost or the keyboard hides.
 */
@Keep
class ComposeInputHandler(
    private val mContext: Context,
    private val mCallback: EventSink
) : ScheduledTask {
    private var lastTextValue: String = ""
    private val timer = TSTimer()
    private var nodeId: Int? = null
    private var contentDescription: String? = null
    private var mActivity: Activity? = null
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var isKeyboardVisible = false

    companion object {
        private const val DELAY_TIME: Long = 50
    }

    private fun setupKeyboardVisibilityListener() {
        // Get the root content view
        val rootView = mActivity?.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            
            val screenHeight = rootView.rootView.height
            // Example: a 2000 px screen whose visible frame ends at 1400 gives keypadHeight 600,
            // which is over 300 (15%), so the keyboard counts as visible.
            val keypadHeight = screenHeight - r.bottom
            // The keyboard counts as visible when it covers more than 15% of the screen
            val keyboardVisible = keypadHeight > screenHeight * 0.15
            
            // If keyboard transitioned from visible to hidden, stop monitoring
            if (isKeyboardVisible && !keyboardVisible) {
                // This fires only on the visible-to-hidden edge, so repeated layouts with the
                // keyboard hidden do not stop monitoring again.
                onKeyboardDismissed()
            }

            // This is stored after the check so the next layout pass compares against this pass's
            // state.
            isKeyboardVisible = keyboardVisible
        }
        
        // The listener runs on every global layout of the content view until it is removed.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    private fun removeKeyboardVisibilityListener() {
        val rootView = mActivity?.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        keyboardListener?.let {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            keyboardListener = null
        }
    }

    /**
     * Get text from a TextNode
     */
    private fun getTextFromNode(node: TextNode): String {
        return ""
    }

    /**
     * Get text from an AccessibilityNode
     */
    private fun getTextFromNode(node: AccessibilityNode): String {
        return ""
    }

    /**
     * Get current text from the Compose input node
     */
    private suspend fun getCurrentText(): String? = withContext(Dispatchers.Main) {
        val activity = mActivity ?: return@withContext null
        val id = nodeId ?: return@withContext null
        
        ErrorFactory.create(activity)
        // The text itself is not read, so there is never a current value
        null
    }

    /**
     * Check if node is currently focused
     */
    private suspend fun isNodeFocused(): Boolean = withContext(Dispatchers.Main) {
        val activity = mActivity ?: return@withContext false
        val id = nodeId ?: return@withContext false
        
        ErrorFactory.create(activity)
        // The focus state is not read, so the node is always reported as not focused
        false
    }

    override fun doTask() {
        // Each tick launches a new coroutine on Default, and the node reads switch to Main. So
        // lastTextValue is written from background threads.
        CoroutineScope(Dispatchers.Default).launch {
            if (!isNodeFocused()) {
                // Losing focus ends polling: the timer is cancelled and nodeId is cleared.
                stopMonitoring("stop monitoring compose text field $contentDescription is not focused")
                return@launch
            }
            val text = getCurrentText()
            // Only trigger onTextChanged when text content actually changes
            if (text != lastTextValue && text != null) {
                lastTextValue = text
                onTextChanged(text)
            }
        }
    }

    fun startMonitoring(node: AccessibilityNode) {
        // No-op
    }

    private fun stopMonitoring(message: String = "stop monitoring compose text field ${contentDescription ?: ""}") {
        TSLog.i(mContext, TSModuleInfoRiskIDImp, message)
        timer.cancel()
        // With nodeId null, later focus and text reads return early.
        nodeId = null
    }


    /**
     * Called when keyboard is dismissed
     */
    private fun onKeyboardDismissed() {
        // Keyboard dismissed, stop monitoring
        stopMonitoring()
        TSLog.d(mContext, TSModuleInfoRiskIDImp, "Keyboard dismissed, monitoring stopped.")
    }

    private fun onTextChanged(eventText: String) {
        val nodeContentDescription = contentDescription
        TSLog.d(
            mContext,
            TSModuleInfoRiskIDImp,
            "Received editable text change event for: $nodeContentDescription length: ${eventText.length}"
        )
        // The event carries the length of the text, never the text itself.
        val interactionEvent = NativeTextFieldEvent(
            System.currentTimeMillis(),
            nodeContentDescription,
            eventText.length
        )
        mCallback.sendEvent(interactionEvent)
    }

    fun register(activity: Activity) {
        mActivity = activity
        setupKeyboardVisibilityListener()
    }

    fun unregister() {
        // This must run before mActivity is cleared, because the removal finds the content view
        // through the activity.
        removeKeyboardVisibilityListener()
        stopMonitoring() // This will call timer.cancel()
        mActivity = null
    }
}
