/*
 * Text watcher for one view id that reports each edit as an interaction. After every change it
 * resolves the view's resource entry name, then sends an InteractionEvent with the current time,
 * that name and the new text length, never the text itself.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import unnamed.EventSink;
import unnamed.InteractionEvent;

public final class TextChangeWatcher implements TextWatcher {
    public final Context context;
    public final EventSink collectorCallback;
    public final int viewId;
    public TextChangeWatcher(Context context, EventSink collectorCallback, int viewId) {
        this.context = context;
        this.collectorCallback = collectorCallback;
        this.viewId = viewId;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The name stays empty when the id has no resource entry, so events are still sent, with a
        // blank name.
        String resourceName = "";

        try {
            resourceName = this.context.getResources().getResourceEntryName(viewId);
        } catch (Throwable t) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Resource not found for TSTextWatcher, id: " + viewId, t);
        }
        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Received editable text change event for: " + resourceName + " length: " + editable.length());

        // With a null callback the change is only logged.
        if (this.collectorCallback != null) {
            InteractionEvent interEvent = new InteractionEvent(Long.valueOf(System.currentTimeMillis()), resourceName, editable.length());
            this.collectorCallback.sendEvent(interEvent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
