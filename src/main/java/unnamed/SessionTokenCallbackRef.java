/*
 * Wraps a session token callback in a SoftReference so wrappers can be compared by the callbacks
 * they hold.
 */
package unnamed;

import com.obridex.accountprotection.userdetails.ISessionTokenCallback;

import java.lang.ref.SoftReference;

public final class SessionTokenCallbackRef  {


    public final SoftReference callbackRef;

    public SessionTokenCallbackRef(ISessionTokenCallback c) {
        SoftReference ref = new SoftReference(c);
        this.callbackRef = ref;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality holds only while both referents are still reachable and equal; once either is
        // cleared, equals returns false, even when comparing a wrapper with itself.
        SessionTokenCallbackRef ref = obj instanceof SessionTokenCallbackRef ? (SessionTokenCallbackRef)obj : null;
        if (ref != null) {
            ISessionTokenCallback callback = (ISessionTokenCallback) this.callbackRef.get();
            if (callback != null) {
                ISessionTokenCallback otherCallback = (ISessionTokenCallback) ref.callbackRef.get();
                if (otherCallback != null) {
                    return callback.equals(otherCallback);
                }
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashing consistent with equals after referents are cleared, at the
        // cost of placing every instance in the same hash bucket.
        return 1;
    }
}
