/*
 * Declares a view model that adds nothing to BaseMainWorldwideViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

public class ReservationViewModel extends BaseMainWorldwideViewModel {

}
