/*
 * Builds the contact menu screen: an app bar with a back action and four text rows, each of which
 * logs one analytics contact event and then opens an information page. onCreate takes the
 * MoreJpViewModel from the base class, and onViewCreated wires the rows, reading the international
 * URL from the view model's liveData at click time. isOverSeasMarketLiveData decides which rows
 * show: the domestic and overseas pair in one state, a single alternate domestic row in the other.
 * The international row is set up without a field and is never hidden. The four dialog listener
 * callbacks do nothing.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ContactListViewController;
import jp.co.norvolin.dom.viewmodels.MoreJpViewModel;

public class ExtraMoreContactFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreJpViewModel>, MessageDialogFragment.Listener {
    private MoreJpViewModel mViewModel;
    /**
     * Row controllers are kept as fields because the market observer toggles their visibility; the
     * international row has no field, so it stays visible in both market states.
     */
    private ContactListViewController mDomContact;
    private ContactListViewController mOverSeasContact;
    private ContactListViewController mDomesticContact;

    public static ExtraMoreContactFragment newInstance() {
        return new ExtraMoreContactFragment();
    }

    /*
     * Fragment lifecycle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast of the base class view model must run before onViewCreated, because every
        // listener and observer set up there dereferences mViewModel.
        mViewModel = (MoreJpViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_contact, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar),
                R.string.more_cell_contact, AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // When beginUiBlockingAction() returns true, the tap is ignored and no
                        // back navigation happens.
                        if (beginUiBlockingAction()) return;
                        tryScreenBack();
                    }
                });
        view.getContext().getResources();
        // Each row handler below has the same shape: ignore the tap while the UI is blocked, log
        // contactAction with the same fixed arguments, then navigate.
        mDomContact = ContactListViewController.setup((ViewStub) view.findViewById(R.id.cell_dom_contact), ContactListViewController.Type.TEXT, R.string.contact_item_dom, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).contactAction("contact", null, null, "もっと見る");
                openUrl_Information_Dom_Link();
            }
        });
        ContactListViewController.setup((ViewStub) view.findViewById(R.id.cell_int_contact), ContactListViewController.Type.TEXT, R.string.contact_item_contact_int, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;
                // Without loaded view model data there is no international URL, so the tap is
                // ignored and no analytics event is logged either. Because the URL is read at
                // click time, later data updates are picked up without rewiring the row.
                if (mViewModel.liveData.getValue() == null) return;
                String url = mViewModel.liveData.getValue().intInformationUrl;
                FirebaseAnalyticsManager.getInstance(getActivity()).contactAction("contact", null, null, "もっと見る");
                openUrl_Information_Int_Link(url);
            }
        });
        mOverSeasContact = ContactListViewController.setup((ViewStub) view.findViewById(R.id.cell_overseas_contact), ContactListViewController.Type.TEXT, R.string.contact_item_int_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;

                FirebaseAnalyticsManager.getInstance(getActivity()).contactAction("contact", null, null, "もっと見る");
                // 各国語別に飛ばす必要があるのでそれぞれのURLを設定します
                // 日本語画面へ飛ぶ
                if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                    tryChangeScreenUrl("https://www.airline.example/jp/ja/information/branch/");
                } else {
                    tryChangeScreenUrl("https://www.airline.example/jp/en/information/branch/");
                }
            }
        });
        mDomesticContact = ContactListViewController.setup((ViewStub) view.findViewById(R.id.cell_domestic_contact), ContactListViewController.Type.TEXT, R.string.contact_item_dom_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;
                FirebaseAnalyticsManager.getInstance(getActivity()).contactAction("contact", null, null, "もっと見る");
                // 各国語別に飛ばす必要があるのでそれぞれのURLを設定します
                // 日本語画面へ飛ぶ
                if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
                    tryChangeScreenUrl("https://sp.airline.example/information/");
                } else {
                    tryChangeScreenUrl("https://www.airline.example/jp/en/information/");
                }
            }
        });
        // 目次文言切り替え
        mViewModel.isOverSeasMarketLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOverSeas) {
                // The observer is registered with the view lifecycle, so it only touches these
                // controllers while the view exists. For example, false shows the domestic and
                // overseas rows and hides the alternate domestic row, while true shows only that
                // alternate row.
                if (!isOverSeas) {
                    mDomContact.setVisibility(View.VISIBLE);
                    mOverSeasContact.setVisibility(View.VISIBLE);
                    mDomesticContact.setVisibility(View.GONE);
                } else {
                    mDomesticContact.setVisibility(View.VISIBLE);
                    mDomContact.setVisibility(View.GONE);
                    mOverSeasContact.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This only delegates to the base class; no extra state is restored here.
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public Class<MoreJpViewModel> getOwnedViewModelClass() {
        // Declares the ViewModel type that the ViewModelOwner interface asks for.
        return MoreJpViewModel.class;
    }

    /**
     * The MessageDialogFragment.Listener callbacks are all empty, so any dialog button or item
     * click that reaches this fragment has no effect.
     */
    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle extras) {
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle extras) {
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle extras) {
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialogFragment, int requestCode, Bundle extras, String tag) {
    }
}
