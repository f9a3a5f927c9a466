/*
 * Domestic class picker built on BaseModalSelectionCommonFragment. The base class takes the label
 * passed to newInstance as its arguments and gets its items from
 * ModalSelectionClassJpDomViewModel. It asks the LayoutSetting here for the title and for each
 * ClassDomVo's text and code, and a click hands the item's code to the Listener.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewmodels.ModalSelectionClassJpDomViewModel;
import jp.co.norvolin.dom.vos.ClassDomVo;

/**
 * 国内クラス選択モーダル。
 */
public class ModalSelectionClassJpDomFragment extends BaseModalSelectionCommonFragment<ModalSelectionClassJpDomViewModel,ModalSelectionClassJpDomFragment.Listener, ClassDomVo> {
    public interface Listener {
        /**
         * value is the clicked item's code, as returned by getItemCode.
         */
        void onModalSelectionJpDomClassFragmentDone(final String value);
    }

    public static ModalSelectionClassJpDomFragment newInstance(String value) {
        // This picker stores no arguments of its own beyond the base label.
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(value);
        ModalSelectionClassJpDomFragment fragment = new ModalSelectionClassJpDomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ModalSelectionClassJpDomViewModel> getOwnedViewModelClass() {
        return ModalSelectionClassJpDomViewModel.class;
    }

    @Override
    protected LayoutSetting<Listener, ClassDomVo> getLayoutSetting() {
        // className is the text shown for each row, and classCode is the code the base class
        // passes back as clickedItemCode.
        return new LayoutSetting<Listener, ClassDomVo>() {
            @Override
            public CharSequence getItemText(ClassDomVo item) {
                return item.className;
            }

            @Override
            public String getItemCode(ClassDomVo item) {
                return item.classCode;
            }

            @Override
            public void onItemClick(Listener listener, String clickedItemCode, ClassDomVo item) {
                // The clicked ClassDomVo itself is not passed on; only its code is.
                listener.onModalSelectionJpDomClassFragmentDone(clickedItemCode);
            }

            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_allfare_class_header_title;
            }
        };
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
