/*
 * Domestic class picker whose rows come from ModalSelectionClassRmJpDomViewModel. The base
 * fragment builds the modal from the label in the arguments and from the LayoutSetting here. The
 * LayoutSetting gives a fixed title, shows each ClassDomVo's className, and hands the clicked
 * row's classCode to the Listener.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewobjects.ModalSelectionClassRmJpDomViewModel;
import jp.co.norvolin.dom.vos.ClassDomVo;

/**
 * 国内クラス選択モーダル。
 */
public class ModalSelectionClassRmJpDomFragment extends BaseModalSelectionCommonFragment<ModalSelectionClassRmJpDomViewModel,ModalSelectionClassRmJpDomFragment.Listener, ClassDomVo> {
    public interface Listener {
        /**
         * classCode is the clicked row's code, as returned by getItemCode.
         */
        void onModalSelectionJpDomClassRmFragmentDone(@NonNull String classCode);
    }

    public static ModalSelectionClassRmJpDomFragment newInstance(String value) {
        // Only the base label is stored; this picker needs no extra arguments.
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(value);
        ModalSelectionClassRmJpDomFragment fragment = new ModalSelectionClassRmJpDomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ModalSelectionClassRmJpDomViewModel> getOwnedViewModelClass(){
        return ModalSelectionClassRmJpDomViewModel.class;
    }

    @Override
    protected LayoutSetting<Listener, ClassDomVo> getLayoutSetting() {
        // The title is the same string resource as ModalSelectionClassJpDomFragment's; the two
        // pickers differ in their view model and listener method.
        return new LayoutSetting<Listener, ClassDomVo>() {
            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_allfare_class_header_title;
            }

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
                // Only the code is forwarded; the clicked ClassDomVo is not passed on.
                listener.onModalSelectionJpDomClassRmFragmentDone(clickedItemCode);
            }
        };
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

}
