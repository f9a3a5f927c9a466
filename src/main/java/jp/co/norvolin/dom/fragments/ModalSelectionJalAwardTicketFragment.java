/*
 * Shows the award-ticket menu modal: a header with an exit button, plus a sub-menu inflated from a
 * ViewStub whose five item taps are passed on to the host's Listener. A JmbMemberViewModel fetched
 * in onCreate supplies a market code. Each change to that code recomputes a language/market flag
 * and pushes it into the sub-menu controller, so the view model must exist before onViewCreated
 * subscribes.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoJalAwardTicketInfoSubMenuViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewmodels.JmbMemberViewModel;

/**
 * JALおよびJAL便で利用できる特典航空券
 */
public class ModalSelectionJalAwardTicketFragment extends BaseModalSelectionFragment<ModalSelectionJalAwardTicketFragment.Listener>
		implements PresentationHelper.ViewModelManager.ViewModelOwner<JmbMemberViewModel> {

	public interface Listener {
		void onJalDomAwardTicket();
		void onDomAwardTicketCalendar();
		void onReservationOfMile();
		void onJalIntAwardTicket();
		void onIntAwardTicketCalendar();
	}

	/**
	 * Kept so the market-code observer can update the sub-menu after setup. It is assigned in
	 * onViewCreated before the observer is registered.
	 */
	private ModalInfoJalAwardTicketInfoSubMenuViewController modalInfoJalAwardTicketInfoSubMenuViewController;
	private String marketData;
	private JmbMemberViewModel mViewModel;

	@Override
	protected Class<ModalSelectionJalAwardTicketFragment.Listener> getListenerClass() {
		return ModalSelectionJalAwardTicketFragment.Listener.class;
	}

	public static ModalSelectionJalAwardTicketFragment newInstance() {
		return new ModalSelectionJalAwardTicketFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched in onCreate so it is ready when onViewCreated registers the observer. The cast
		// matches the class returned by getOwnedViewModelClass.
		mViewModel = (JmbMemberViewModel)getViewModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_modal_award_ticket, container, false);
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		// ヘッダー設定
		SelectionHeaderViewController.setup(view.findViewById(R.id.header),
				R.string.mileage_jal_award,
				0,
				new SelectionHeaderViewController.Listener() {
					@Override
					public void onExitButtonClick() {
						if (beginUiBlockingAction()) {
							return;
						}
						dismissIfStable();
					}
				});
		modalInfoJalAwardTicketInfoSubMenuViewController = ModalInfoJalAwardTicketInfoSubMenuViewController.setup(((ViewStub) view.findViewById(R.id.items)),
				new ModalInfoJalAwardTicketInfoSubMenuViewController.Listener() {
					@Override
					public void onJalDomAwardTicket() {
						// findListener resolves the host's Listener at click time. Each of the
						// five callbacks only forwards to the method with the same name.
						findListener().onJalDomAwardTicket();
					}

					@Override
					public void onDomAwardTicketCalendar() {
						findListener().onDomAwardTicketCalendar();
					}

					@Override
					public void onReservationOfMile() {
						findListener().onReservationOfMile();
					}

					@Override
					public void onJalIntAwardTicket() {
						findListener().onJalIntAwardTicket();
					}

					@Override
					public void onIntAwardTicketCalendar() {
						findListener().onIntAwardTicketCalendar();
					}
				});

		// Observing with the view lifecycle owner ties the subscription to the current view, so a
		// recreated view registers a fresh observer.
		mViewModel.getMarketCodeLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
			@Override
			public void onChanged(String marketCode) {
				// A null market code is treated as JAL_JR_JP, so a ja locale with no code still
				// gives true.
				marketData = marketCode == null ? "JAL_JR_JP" : marketCode;
				String lang = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
				boolean isLangMarket;
				// Only ja can give true. With lang ja and market JAL_JR_JP the flag is true. With
				// lang ja and any other market it is false, and any other language gives false
				// whatever the market.
				switch (lang) {
					case "ja":
						isLangMarket = Objects.equals("JAL_JR_JP", marketData);
						break;
					default:
						isLangMarket = false;
						break;
				}
				modalInfoJalAwardTicketInfoSubMenuViewController.setLangMarket(isLangMarket);
			}
		});
	}

	@Override
	public Class<JmbMemberViewModel> getOwnedViewModelClass() {
		return JmbMemberViewModel.class;
	}
}
