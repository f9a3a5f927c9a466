/*
 * Empty subclass of BaseModalFullscreenFragment with listener type T.
 */
package jp.co.norvolin.dom.fragments;

public abstract class BaseModalFullscreenSelectionFragment<T> extends BaseModalFullscreenFragment<T> {

}
