/*
 * Empty subclass of BaseModalFragment with no behaviour of its own.
 */
package jp.co.norvolin.dom.fragments;

public abstract class BaseModalFullscreenFragment<Listener> extends BaseModalFragment<Listener> {

}
