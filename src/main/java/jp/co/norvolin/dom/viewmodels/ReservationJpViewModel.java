/*
 * Declares a view model that adds nothing to BaseMainJpViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

public class ReservationJpViewModel extends BaseMainJpViewModel {
}
