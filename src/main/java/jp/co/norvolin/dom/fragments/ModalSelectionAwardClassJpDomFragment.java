/*
 * Lets the user pick a domestic award class by plugging settings into
 * BaseModalSelectionCommonFragment. It supplies the view model class, how a ClassDomVo becomes row
 * text and code, the header title, and how a tap reaches the Listener. newInstance stores the
 * current code through createBaseArguments.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewmodels.ModalSelectionAwardClassJpDomViewModel;
import jp.co.norvolin.dom.vos.ClassDomVo;

public class ModalSelectionAwardClassJpDomFragment
    extends BaseModalSelectionCommonFragment<ModalSelectionAwardClassJpDomViewModel, ModalSelectionAwardClassJpDomFragment.Listener, ClassDomVo> {

    @Override
    public Class<ModalSelectionAwardClassJpDomViewModel> getOwnedViewModelClass() {
        // The base class is given this class to obtain the fragment's own view model.
        return ModalSelectionAwardClassJpDomViewModel.class;
    }


    @Override
    protected LayoutSetting<Listener, ClassDomVo> getLayoutSetting() {
        // Each row shows className and is identified by classCode.
        return new LayoutSetting<Listener, ClassDomVo>() {
            @Override
            public CharSequence getItemText(final ClassDomVo vo) {
                return vo.className;
            }

            @Override
            public String getItemCode(final ClassDomVo classDomVo) {
                return classDomVo.classCode;
            }

            @Override
            public void onItemClick(final Listener listener, final String code, final ClassDomVo classDomVo) {
                // Only the code reaches the listener; the ClassDomVo is not passed on.
                listener.onModalSelectionJpDomAwardClassFragmentDone(code);
            }

            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_allfare_class_header_title;
            }
        };
    }

    /**
     * The code must not be null; createBaseArguments builds the argument bundle from it.
     */
    public static ModalSelectionAwardClassJpDomFragment newInstance(@NonNull final String code) {
        final Bundle arguments = createBaseArguments(code);
        final ModalSelectionAwardClassJpDomFragment fragment = new ModalSelectionAwardClassJpDomFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Receives the selected class code.
     */
    public interface Listener {
        void onModalSelectionJpDomAwardClassFragmentDone(@NonNull String resultCode);
    }
}
