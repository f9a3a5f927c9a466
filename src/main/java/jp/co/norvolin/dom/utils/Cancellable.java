/*
 * Single-method contract that lets a caller ask an implementation to cancel.
 */
package jp.co.norvolin.dom.utils;

public interface Cancellable {
    void cancel();
}
