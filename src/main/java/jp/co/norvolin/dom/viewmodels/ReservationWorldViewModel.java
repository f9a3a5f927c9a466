/*
 * Declares a view model that adds nothing to BaseMainViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

public class ReservationWorldViewModel extends BaseMainViewModel {
}
