/*
 * Adds nothing to BaseMainViewModel; all of its behavior is inherited.
 */
package jp.co.norvolin.dom.viewmodels;

public class ToastViewModel extends BaseMainViewModel {
}
