/*
 * States used to track whether the app is in the foreground or the background.
 */
package com.ts.coresdk.lifecycle;

public enum TSLifeCycleManager$AppState$LifeCycleState {
    None,
    Foreground,
    Background
}
