/*
 * Domestic fare type picker. newInstance stores a label and two boolean flags in the arguments.
 * onCreate copies the flags into the view model, which supplies the DiscountType rows the base
 * fragment lists. Each row shows discountName, and a click passes its discountCode to the
 * Listener.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.DiscountType;
import jp.co.norvolin.dom.viewobjects.ModalSelectionDiscountTypeJpDomViewModel;

/**
 * 国内運賃種別選択モーダル。
 */
public class ModalSelectionDiscountTypeJpDomFragment extends BaseModalSelectionCommonFragment<ModalSelectionDiscountTypeJpDomViewModel,ModalSelectionDiscountTypeJpDomFragment.Listener, DiscountType> {
    public interface Listener {
        /**
         * requestKey receives the clicked item's discountCode.
         */
        void onModalSelectionDiscountTypeFragmentDone(@NonNull String requestKey);
    }
    /**
     * Argument keys for the two flags; unlike the class pickers, they carry no class-name prefix.
     */
    private static final String SHOULD_SHOW_TODAY_ONLY = "SHOULD_SHOW_TODAY_ONLY";
    private static final String SET_NOT_SHOULD_SHOW_JAL_CARD = "SET_NOT_SHOULD_SHOW_JAL_CARD";


    @SuppressWarnings("SameParameterValue")
    public static ModalSelectionDiscountTypeJpDomFragment newInstance(String label, boolean shouldShowTodayOnly, boolean setNotShouldShowJalCard) {
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(label);
        args.putBoolean(SHOULD_SHOW_TODAY_ONLY, shouldShowTodayOnly);
        args.putBoolean(SET_NOT_SHOULD_SHOW_JAL_CARD, setNotShouldShowJalCard);
        ModalSelectionDiscountTypeJpDomFragment fragment = new ModalSelectionDiscountTypeJpDomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ModalSelectionDiscountTypeJpDomViewModel> getOwnedViewModelClass() {
        return ModalSelectionDiscountTypeJpDomViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModalSelectionDiscountTypeJpDomViewModel viewModel = getViewModel();
        // A missing arguments bundle or a missing key reads as false for either flag.
        boolean shouldShowTodayOnly = getArguments()!= null && getArguments().getBoolean(SHOULD_SHOW_TODAY_ONLY);
        boolean notShouldShowJalCard = getArguments() != null && getArguments().getBoolean(SET_NOT_SHOULD_SHOW_JAL_CARD);
        // The flags are pushed only when getViewModel returned a view model; otherwise they are
        // not applied.
        if (viewModel != null) {
            viewModel.setShouldShowTodayOnly(shouldShowTodayOnly);
            // The second flag is passed unchanged, without inverting it.
            viewModel.setShouldShowJALCard(notShouldShowJalCard);
        }
    }

    @Override
    protected LayoutSetting<Listener, DiscountType> getLayoutSetting() {
        return new LayoutSetting<Listener, DiscountType>() {
            @Override
            public CharSequence getItemText(DiscountType item) {
                return item.discountName;
            }

            @Override
            public String getItemCode(DiscountType item) {
                return item.discountCode;
            }

            @Override
            public void onItemClick(Listener listener, String clickedItemCode, DiscountType item) {
                // Only the code is forwarded; the clicked DiscountType is not passed on.
                listener.onModalSelectionDiscountTypeFragmentDone(clickedItemCode);
            }

            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_discount_title;
            }
        };
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
