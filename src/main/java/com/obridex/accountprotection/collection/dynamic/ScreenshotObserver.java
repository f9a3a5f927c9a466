/*
 * Watches one directory for newly created files and reports each one as a screenshot interaction.
 * Every CREATE event becomes an "interaction" InteractionEvent carrying the current time and a
 * JSON payload with the configured location and the created file's path. That event is then passed
 * to the EventSink.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;
import android.os.FileObserver;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.io.File;

import unnamed.EventSink;
import unnamed.InteractionEvent;
import unnamed.JsonObjectPayload;
import unnamed.JsonPayload;

public final class ScreenshotObserver extends FileObserver {
    public final Context context;
    public final String location;
    public final EventSink collectorCallback;

    public ScreenshotObserver(File pathName, Context context, String location, EventSink collectorCallback) {
        super(pathName, FileObserver.CREATE);
        this.context = context;
        this.location = location;
        this.collectorCallback = collectorCallback;

    }

    @Override
    public void onEvent(int event, String path) {
        // Masking instead of comparing keeps the check true if the event value carries extra flag
        // bits alongside CREATE. The path it receives is relative to the watched directory.
        if ((event & (FileObserver.CREATE)) != 0) {
            // screenshot was taken
            long timestamp = System.currentTimeMillis();
            TSLog.d(this.context, TSModuleInfoRiskIDImp.INSTANCE, "Screenshot was taken: " + path);
            Long boxedTimestamp = timestamp;
            JsonPayload payload = new JsonObjectPayload();
            payload.put("interaction_type", "screenshot");
            payload.put("location", this.location);
            payload.put("fileName", path);
            InteractionEvent interactionEvent = new InteractionEvent("interaction", boxedTimestamp, payload);
            collectorCallback.sendEvent(interactionEvent);
        }
    }
}
