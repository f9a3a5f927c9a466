/*
 * Lets the user pick one DomDpMealType from a modal list built by the common selection base,
 * showing each entry's name and passing its code back to the host via Listener. The starting value
 * goes into arguments through createBaseArguments, and the anonymous LayoutSetting supplies text,
 * code, click handling and the meal-type title.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.viewmodels.ModalSelectionJpDomDpMealTypeViewModel;

public class ModalSelectionJpDomDpMealTypeFragment extends
        BaseModalSelectionCommonFragment<ModalSelectionJpDomDpMealTypeViewModel, ModalSelectionJpDomDpMealTypeFragment.Listener, DomDpMealType> {

    public interface Listener {
        void onModalSelectionJpDomDpMealTypeFragmentDone(String mealCode);
    }

    public ModalSelectionJpDomDpMealTypeFragment() {
    }

    /**
     * Use this rather than the constructor so the starting value is kept in arguments, which
     * survive the framework recreating the fragment.
     */
    public static ModalSelectionJpDomDpMealTypeFragment newInstance(String initialValue) {
        Bundle arguments = createBaseArguments(initialValue);

        ModalSelectionJpDomDpMealTypeFragment fragment = new ModalSelectionJpDomDpMealTypeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected LayoutSetting<Listener, DomDpMealType> getLayoutSetting() {
        return new LayoutSetting<Listener, DomDpMealType>() {
            @Override
            public CharSequence getItemText(DomDpMealType model) {
                return model.name;
            }

            @Override
            public String getItemCode(DomDpMealType model) {
                return model.code;
            }

            @Override
            public void onItemClick(Listener listener, String code, DomDpMealType model) {
                listener.onModalSelectionJpDomDpMealTypeFragmentDone(code);
            }

            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_tour_detailSetting_mealtype;
            }

        };
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalSelectionJpDomDpMealTypeViewModel> getOwnedViewModelClass() {
        return ModalSelectionJpDomDpMealTypeViewModel.class;
    }

}
