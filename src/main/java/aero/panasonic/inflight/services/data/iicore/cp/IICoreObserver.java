/*
 * Watches content URIs built from a decoded base string plus numeric codes and forwards each
 * change to a weakly held IICoreListener. The constructor keeps a weak context and the handler,
 * then registers at once when the context is non-null. registerObservers registers this one
 * observer for every code in both sets, then sets the registered flag and resets the retry
 * counter. If registration throws, scheduleRetry posts another attempt through the handler.
 * onDestroy unregisters and cancels pending retries, while setListener sends the new listener one
 * change per primary code when registration has already succeeded.
 */
package aero.panasonic.inflight.services.data.iicore.cp;

import internal.ErrorFactory;

import aero.panasonic.inflight.services.utils.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;


import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class IICoreObserver extends ContentObserver {

    /**
     * decodeString reads length characters starting at offset from this array, so every offset
     * plus length passed to it must stay within the array.
     */
    public static final char[] encodedChars = {};

    /**
     * Delayed retries are posted here; onDestroy clears every pending callback and message on it,
     * including any posted by other code sharing the handler.
     */
    public final Handler handler;
    /**
     * Held weakly so the observer does not keep the context alive; once it is collected,
     * registration and unregistration are skipped.
     */
    public final WeakReference contextRef;

    /**
     * Null until setListener is called; onChange forwards only while both the reference and its
     * target are non-null.
     */
    public WeakReference listenerRef;
    /**
     * Counts retries scheduled since the last successful registration; capped at 10 and reset to 0
     * on success.
     */
    public int retryCount;
    /**
     * Written by registerObservers, which may run from a retry on the handler's thread, and read
     * by isRegistered, setListener and onDestroy, so volatile keeps writes visible across threads.
     */
    public volatile boolean registered;

    /**
     * Each code is appended to a decoded base string to form one observed URI; HashSet iteration
     * order, not insertion order, decides the order of registration and of setListener's replay.
     */
    public static final HashSet primaryCodes = new HashSet();
    /**
     * These codes are registered under a second decoded base but are not replayed by setListener.
     */
    public static final HashSet secondaryCodes = new HashSet();

    // counters advanced throughout the class; their parity guards the throwing branches
    public static int toggleState = 1;
    public static int keepgoingState;

    static {
        // initialize HashSet with codes for primary URIs
        primaryCodes.add(0);
        primaryCodes.add(16);
        primaryCodes.add(36);
        primaryCodes.add(31);
        primaryCodes.add(34);
        primaryCodes.add(158);
        primaryCodes.add(159);
        primaryCodes.add(46);
        primaryCodes.add(42);
        primaryCodes.add(176);
        primaryCodes.add(35);
        primaryCodes.add(173);
        primaryCodes.add(177);
        primaryCodes.add(29);
        primaryCodes.add(172);
        primaryCodes.add(171);
        primaryCodes.add(44);
        primaryCodes.add(64);
        primaryCodes.add(126);
        primaryCodes.add(25);
        primaryCodes.add(33);
        primaryCodes.add(47);
        primaryCodes.add(43);
        primaryCodes.add(32);
        primaryCodes.add(52);
        primaryCodes.add(178);
        primaryCodes.add(26);
        primaryCodes.add(30);
        primaryCodes.add(229);
        primaryCodes.add(28);
        primaryCodes.add(37);
        primaryCodes.add(38);
        primaryCodes.add(39);
        primaryCodes.add(40);
        primaryCodes.add(179);
        primaryCodes.add(180);

        // initialize HashSet with codes for secondary URIs
        secondaryCodes.add(1040);
        secondaryCodes.add(848);
        secondaryCodes.add(864);

        int n1 = toggleState + 111;
        keepgoingState = n1 % 128;
        if (n1 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Delegates to the two-argument form with a null URI, so the listener receives onChange(null).
     */
    @Override
    public void onChange(boolean selfChange) {
        int n1 = toggleState + 87;
        keepgoingState = n1 % 128;
        if (n1 % 2 != 0) {
            onChange(selfChange, null);
            throw null;
        } else {
            onChange(selfChange, null);

            int n2 = keepgoingState + 53;
            toggleState = n2 % 128;
            if (n2 % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * selfChange is not used; the URI is turned into text only for logging, and the listener gets
     * the same Uri object, which may be null.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String uriText;
        if (uri != null) {
            toggleState = (keepgoingState + 85) % 128;
            uriText = uri.toString();
        } else {
            uriText = null;
        }
        Log.v("IICoreObserver", "onChange() " + uriText);
        if (listenerRef != null && listenerRef.get() != null) {
            keepgoingState = (toggleState + 25) % 128;
            ((IICoreListener) listenerRef.get()).onChange(uri);
        }
    }

    /**
     * The fields are set before registerObservers runs because it reads them; changes that arrive
     * before setListener are only logged.
     */
    public IICoreObserver(Handler handler, Context context) {
        super(handler);

        listenerRef = null;
        retryCount = 0;
        registered = false;

        Log.v("IICoreObserver", "IICoreObserver()");

        contextRef = new WeakReference(context);
        this.handler = handler;

        // With a null context nothing is registered and no retry is scheduled; later calls to
        // registerObservers only log a warning, because contextRef then holds null.
        if (context != null) {
            registerObservers();
        }
    }

    // decodes a string from encodedChars by XOR with a position-dependent key
    public static String decodeString(int offset, int length, char prefix) {
        char[] result;
        // The loop index is the shared static ErrorFactory.index, so the lock stops concurrent
        // callers from advancing each other's index.
        synchronized (ErrorFactory.lock) {
            result = new char[length];
            for (ErrorFactory.index = 0; (ErrorFactory.index < length); ErrorFactory.index++) {
                char encoded = encodedChars[offset + ErrorFactory.index];
                // The (char) cast keeps only the low 16 bits of the long product, so the
                // overflowing multiplication still yields a 16-bit key for position i; prefix is
                // XORed into every character as well.
                char xorValue = (char) (ErrorFactory.index * 6201598309534732903L);
                result[ErrorFactory.index] = (char) (encoded ^ xorValue ^ prefix);
            }
        }
        return new String(result);
    }

    /**
     * Failure and retry form a chain: a failed registerObservers calls this method, and the posted
     * task calls registerObservers again. After the first attempt fails, retries 1 to 10 run about
     * 2 s apart; when the tenth retry fails, retryCount is already 10, so the method logs and
     * stops after 11 attempts in all.
     */
    public final void scheduleRetry() {
        int n1 = keepgoingState + 55;
        toggleState = n1 % 128;

        if (!(retryCount >= 10)) {
            int n3 = retryCount + 1;
            retryCount = n3;

            Log.d("IICoreObserver", "Scheduling retry " + retryCount);

            // The retry registers the observers again.
            Runnable retryTask = this::registerObservers;
            handler.postDelayed(retryTask, 2000L);

            int n4 = keepgoingState + 13;
            toggleState = n4 % 128;
            if (n4 % 2 == 0) {
                int n = 65 / 0;
            }
        } else {
            int n5 = keepgoingState + 11;
            toggleState = n5 % 128;
            Log.w("IICoreObserver", "Max retries (10) reached, giving up");
        }
    }

    /**
     * An early return when already registered makes duplicate calls no-ops. A null context returns
     * without scheduling a retry.
     */
    public final void registerObservers() {
        keepgoingState = (toggleState + 49) % 128;
        if (registered) {
            int n1 = toggleState + 53;
            keepgoingState = n1 % 128;
            if ((n1 % 2 != 0)) {
                Log.v("IICoreObserver", "Observers already registered");
                throw null;
            } else {
                Log.v("IICoreObserver", "Observers already registered");
                return;
            }
        }

        Context context = (Context) contextRef.get();
        if (context == null) {
            int n2 = toggleState + 115;
            keepgoingState = n2 % 128;
            if (n2 % 2 == 0) {
                Log.w("IICoreObserver", "Context is null, cannot register observers");
                return;
            } else {
                Log.w("IICoreObserver", "Context is null, cannot register observers");
                int n = 24 / 0;
                return;
            }
        }

        // One resolver serves every registration in both loops.
        ContentResolver resolver = context.getContentResolver();
        try {
            Iterator primaryIterator = primaryCodes.iterator();

            while (primaryIterator.hasNext()) {
                Integer primaryId = (Integer) primaryIterator.next();

                // register for each individual primary URI
                resolver.registerContentObserver(Uri.parse(decodeString(View.combineMeasuredStates(0, 0),
                        107 - AndroidCharacter.getMirror('0'),
                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16)).intern() + primaryId), false, this);
            }

            Iterator secondaryIterator = secondaryCodes.iterator();

            while (secondaryIterator.hasNext()) {
                Integer secondaryId = (Integer) secondaryIterator.next();

                // The base string is decoded with a different offset and length from the primary
                // loop's base, and each secondary code is appended straight to it.
                String baseUri = decodeString((byte) KeyEvent.getModifierMetaStateMask() + 60,
                        60 - TextUtils.indexOf("", "", 0),
                        (char) (48 - AndroidCharacter.getMirror('0'))).intern();

                resolver.registerContentObserver(Uri.parse(baseUri + secondaryId), false, this);
            }

            // The flag and the counter change only after every URI in both sets has been
            // registered.
            registered = true;
            retryCount = 0;

            Log.d("IICoreObserver", "Successfully registered IICore observers");

        } catch (SecurityException e) {
            registered = false;
            Log.w("IICoreObserver", "IICoreProvider not available during initialization: " + e.getMessage());
            scheduleRetry();
        } catch (Exception e) {
            Log.e("IICoreObserver", "Unexpected error registering observers: " + e.getMessage());
            registered = false;
            scheduleRetry();
        }
    }

    /**
     * Returning true asks for notifications caused by this observer's own changes as well.
     */
    @Override
    public boolean deliverSelfNotifications() {
        int temp = keepgoingState + 45;
        toggleState = temp % 128;
        if (temp % 2 == 0) {
            int n = 26 / 0;
        }
        return true;
    }

    /**
     * Returns the registration flag as read at the time of the call.
     */
    public boolean isRegistered() {
        toggleState = (keepgoingState + 93) % 128;
        boolean temp = registered;
        int temp2 = toggleState + 65;
        keepgoingState = temp2 % 128;
        if ((temp2 % 2 != 0)) {
            int n = 2 / 0;
        }
        return temp;
    }

    /**
     * One unregisterContentObserver call drops every URI this observer was registered for. If the
     * context has already been collected, the flag stays true and only the handler is cleared.
     */
    public void onDestroy() {
        int n1 = keepgoingState + 45;
        toggleState = n1 % 128;
        if (n1 % 2 == 0) {
            Log.v("IICoreObserver", "onDestroy()");
            throw null;
        }

        Log.v("IICoreObserver", "onDestroy()");

        if (registered) {
            int n3 = (keepgoingState + 99) % 128;
            toggleState = n3;
            if (contextRef.get() != null) {
                keepgoingState = (n3 + 85) % 128;
                ((Context) contextRef.get()).getContentResolver().unregisterContentObserver(this);
                registered = false;
                Log.d("IICoreObserver", "Unregistered IICore observers");
            }
        }

        handler.removeCallbacksAndMessages(null);

        int n = toggleState + 91;
        keepgoingState = n % 128;
        if (!(n % 2 == 0)) {
            throw null;
        }
    }

    /**
     * Replaces any previous listener. Because only a weak reference is kept, the caller must hold
     * the listener strongly, or forwarding stops once it is collected. Passing null disables
     * forwarding. When already registered, each primary code is replayed as a self-change; if not,
     * registering later does not replay.
     */
    public void setListener(IICoreListener listener) {
        listenerRef = new WeakReference(listener);

        if (listenerRef.get() != null) {
            toggleState = (keepgoingState + 73) % 128;
            if (registered) {
                for (Iterator iterator = primaryCodes.iterator(); iterator.hasNext(); toggleState = (keepgoingState + 7) % 128) {
                    keepgoingState = (toggleState + 113) % 128;
                    Integer primaryCode = (Integer) iterator.next();

                    String baseUri = decodeString(ExpandableListView.getPackedPositionGroup(0L) + 119,
                            58 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                            (char) (ViewConfiguration.getEdgeSlop() >> 16)).intern();

                    // formatUri inserts a "/" between the decoded base and the code.
                    onChange(true, IICoreQuery.formatUri(baseUri, primaryCode.intValue()));
                }
            }
        }
    }
}
