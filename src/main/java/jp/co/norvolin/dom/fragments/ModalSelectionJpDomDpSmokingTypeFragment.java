/*
 * Offers a modal single choice among DomDpSmokingType entries using the common selection base,
 * displaying each name and reporting the chosen code to the host's Listener. newInstance records
 * the starting value with createBaseArguments, and the LayoutSetting here provides label and code
 * per model, the click callback and the smoking-type title resource.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.DomDpSmokingType;
import jp.co.norvolin.dom.viewmodels.ModalSelectionJpDomDpSmokingTypeViewModel;

public class ModalSelectionJpDomDpSmokingTypeFragment extends
        BaseModalSelectionCommonFragment<ModalSelectionJpDomDpSmokingTypeViewModel, ModalSelectionJpDomDpSmokingTypeFragment.Listener, DomDpSmokingType> {

    public interface Listener {
        void onModalSelectionJpDomDpSmokingTypeFragmentDone(String smokingCode);
    }

    /**
     * Must stay public and empty because the framework re-creates fragments with it, and the
     * initial value comes back from arguments.
     */
    public ModalSelectionJpDomDpSmokingTypeFragment() {
    }

    public static ModalSelectionJpDomDpSmokingTypeFragment newInstance(String initialValue) {
        Bundle arguments = createBaseArguments(initialValue);

        ModalSelectionJpDomDpSmokingTypeFragment fragment = new ModalSelectionJpDomDpSmokingTypeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected LayoutSetting<Listener, DomDpSmokingType> getLayoutSetting() {
        return new LayoutSetting<Listener, DomDpSmokingType>() {
            @Override
            public CharSequence getItemText(DomDpSmokingType model) {
                return model.name;
            }

            @Override
            public String getItemCode(DomDpSmokingType model) {
                return model.code;
            }

            @Override
            public void onItemClick(Listener listener, String code, DomDpSmokingType model) {
                listener.onModalSelectionJpDomDpSmokingTypeFragmentDone(code);
            }

            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_tour_detailSetting_smokingtype;
            }

        };
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalSelectionJpDomDpSmokingTypeViewModel> getOwnedViewModelClass() {
        return ModalSelectionJpDomDpSmokingTypeViewModel.class;
    }

}
