// Stand-in for Firebase Storage's com.google.firebase.storage.OnPausedListener (firebase-storage, not served).
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
