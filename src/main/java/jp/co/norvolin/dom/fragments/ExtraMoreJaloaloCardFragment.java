/*
 * Shows a card details screen: an app bar, a card view filled from the view model, a button that
 * opens the benefits page, and a note shown only when the selected language is not Japanese. Each
 * onResume asks the view model to refresh, and the results arrive through jaloaloCardLiveData,
 * which also shows or hides the scroll area. A floating loading overlay follows the view model's
 * loading status. Both observers are bound to the view lifecycle, so they only update views that
 * currently exist.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.JaloaloCardViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.MoreJpJaloaloCardViewModel;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class ExtraMoreJaloaloCardFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreJpJaloaloCardViewModel> {
    private MoreJpJaloaloCardViewModel mViewModel;
    private View scrollView;
    private JaloaloCardViewController vcJaloaloCard;

    public static ExtraMoreJaloaloCardFragment newInstance() {
        return new ExtraMoreJaloaloCardFragment();
    }

    /*
     * Fragment lifecycle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is taken in onCreate so it exists before onResume and onViewCreated use
        // it.
        mViewModel = (MoreJpJaloaloCardViewModel) getViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d();
        // This runs on every resume, not just on first display, so card data is requested again
        // each time the screen returns to the foreground.
        mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_PNRFIDS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_jp_jaloalocard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppbarViewController.setup(view.findViewById(R.id.appbar),
                R.string.more_cell_jaloalo_card, AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // This goes straight to the activity's back handling, with no
                        // beginUiBlockingAction() check.
                        getActivity().onBackPressed();
                    }
                });
        // Kept as a field because the card observer hides it when the data is null.
        scrollView = view.findViewById(R.id.scrollView);
        vcJaloaloCard = JaloaloCardViewController.setup(view.findViewById(R.id.jaloalo_card));
        ListButtonViewController.setup(view.findViewById(R.id.benefitsDetailsButton),
                R.string.jaloalo_benefits_details_link, 0, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openUrl_Jaloalo();
                    }
                });

        View linkedNoteText = view.findViewById(R.id.linkedNoteText);
        // isSelectedLangJp() is checked once here, so the note keeps this visibility until the
        // view is created again.
        linkedNoteText.setVisibility(isSelectedLangJp() ? View.GONE : View.VISIBLE);

        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        mViewModel.jaloaloCardLiveData.observe(getViewLifecycleOwner(), new Observer<JaloaloInfoVo>() {
            @Override
            public void onChanged(JaloaloInfoVo jaloaloInfoVo) {
                // A null value hides the whole scroll area and skips setValue, so the card keeps
                // its previous contents until non-null data arrives and the area is shown again.
                if (jaloaloInfoVo == null) {
                    scrollView.setVisibility(View.GONE);
                    return;
                }else {
                    scrollView.setVisibility(View.VISIBLE);
                }
                vcJaloaloCard.setValue(jaloaloInfoVo);
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                // BooleanUtils.isTrue maps null to false, so an unset loading status keeps the
                // overlay hidden.
                loadingViewController.setVisible(BooleanUtils.isTrue(b));
            }
        });

    }


    @Override
    public Class<MoreJpJaloaloCardViewModel> getOwnedViewModelClass() {
        return MoreJpJaloaloCardViewModel.class;
    }
}
