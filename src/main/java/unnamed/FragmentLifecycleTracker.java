/*
 * Reports fragment attach events. On each attach it forms an identifier from the app package and
 * the fragment class name. It skips any repeat with the same identifier and millisecond. Otherwise
 * it sends one fragment_load InteractionEvent to the sink and then calls a helper on the
 * remembered set.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.util.LinkedHashSet;

public final class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {
    public final EventSink listener;
    /**
     * Insertion-ordered signatures already reported; add returning false is how a repeat is
     * detected.
     */
    public final LinkedHashSet<String> attachedFragments = new LinkedHashSet<>();

    public FragmentLifecycleTracker(EventSink listener) {
        this.listener = listener;
    }

    @Override // android.app.FragmentManager.FragmentLifecycleCallbacks
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        long currentTime = System.currentTimeMillis();
        // A null fragment or context yields a null name or package, which is passed on as is when
        // building the identifier.
        String currentName = f != null ? f.getClass().getSimpleName() : null;
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        String packageName = applicationContext != null ? applicationContext.getPackageName() : null;
        String uniqueIdentifier = androidx.privacysandbox.ads.adservices.java.internal.a_2.B(packageName, ".", currentName);
        // For an identifier X attached at 1000 ms, the signature is X_1000. Two attaches of the
        // same name within one millisecond collide, and the second is only logged.
        String eventSignature = uniqueIdentifier + "_" + currentTime;
        // Only the first attach with this name and timestamp is reported
        if (attachedFragments.add(eventSignature)) {
            // Logging needs a context, so a null context skips the log but not the event.
            if (context != null) {
                TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Fragment " + currentName + " is Attached");
            }
            InteractionEvent event = new InteractionEvent("fragment_load", currentTime, uniqueIdentifier);
            // The sink is optional: with a null listener the event is built but not delivered.
            EventSink newListener = listener;
            if (newListener != null) {
                newListener.sendEvent(event);
            }
            kotlin.collections.p_2.A(attachedFragments, new TSDRSAC(currentTime - 10), true);
            return;
        }
        if (context != null) {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Duplicate event filtered: " + uniqueIdentifier + " at " + currentTime);
        }
    }
}
