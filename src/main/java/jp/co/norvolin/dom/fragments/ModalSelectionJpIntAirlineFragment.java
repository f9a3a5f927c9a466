/*
 * Configures the shared selection list to pick an airline. Each AirlineInt row shows airlineName
 * and is identified by airlineCode, and a tap reports the chosen code to the host's Listener. The
 * item list comes through ModalSelectionJpIntAirlineViewModel, the class named by
 * getOwnedViewModelClass.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.AirlineInt;
import jp.co.norvolin.dom.viewmodels.ModalSelectionJpIntAirlineViewModel;

/**
 * JAL便運航会社選択
 */

public class ModalSelectionJpIntAirlineFragment extends BaseModalSelectionCommonFragment<ModalSelectionJpIntAirlineViewModel, ModalSelectionJpIntAirlineFragment.Listener, AirlineInt> {

	public interface Listener {
		void onModalSelectionJpIntAirlineFragmentDone(String code);
	}

	/**
	 * @param selectedCode 予め選択済みのコード
	 */
	public static ModalSelectionJpIntAirlineFragment newInstance(@Nullable String selectedCode) {
		// createBaseArguments packs the preselected code, which may be null when nothing is chosen
		// yet, into the argument Bundle. The Bundle must be set before the fragment is attached.
		Bundle args = createBaseArguments(selectedCode);
		ModalSelectionJpIntAirlineFragment fragment = new ModalSelectionJpIntAirlineFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected LayoutSetting<Listener, AirlineInt> getLayoutSetting() {
		return new LayoutSetting<Listener, AirlineInt>() {
			@Override
			public CharSequence getItemText(AirlineInt station) {
				return station.airlineName;
			}

			@Override
			public String getItemCode(AirlineInt station) {
				return station.airlineCode;
			}

			@Override
			public void onItemClick(Listener listener, String selectedCode, AirlineInt data) {
				// Only the code is passed on; the AirlineInt row object is not used.
				listener.onModalSelectionJpIntAirlineFragmentDone(selectedCode);
			}

			@Override
			public int getTitleResId() {
				return R.string.flightstatus_jp_dom_byflightnumber_AirlineCompany;
			}
		};
	}

	@Override
	protected Class<Listener> getListenerClass() {
		return Listener.class;
	}

	@Override
	public Class<ModalSelectionJpIntAirlineViewModel> getOwnedViewModelClass() {
		return ModalSelectionJpIntAirlineViewModel.class;
	}
}
