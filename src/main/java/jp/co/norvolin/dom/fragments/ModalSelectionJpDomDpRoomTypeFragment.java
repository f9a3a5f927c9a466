/*
 * Presents DomDpRoomType choices as a modal list through the common selection base, labelled by
 * name and identified by code, and hands the chosen code to the host's Listener. Construction goes
 * through newInstance, which puts the starting value in arguments via createBaseArguments; the
 * LayoutSetting defines text, code, click forwarding and the room-type title.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.viewmodels.ModalSelectionJpDomDpRoomTypeViewModel;

public class ModalSelectionJpDomDpRoomTypeFragment extends
        BaseModalSelectionCommonFragment<ModalSelectionJpDomDpRoomTypeViewModel, ModalSelectionJpDomDpRoomTypeFragment.Listener, DomDpRoomType> {

    public interface Listener {
        void onModalSelectionJpDomDpRoomTypeFragmentDone(String roomCode);
    }

    /**
     * Empty public constructor kept so the framework can recreate the fragment from its saved
     * arguments.
     */
    public ModalSelectionJpDomDpRoomTypeFragment() {
    }

    public static ModalSelectionJpDomDpRoomTypeFragment newInstance(String initialValue) {
        Bundle arguments = createBaseArguments(initialValue);

        ModalSelectionJpDomDpRoomTypeFragment fragment = new ModalSelectionJpDomDpRoomTypeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected LayoutSetting<Listener, DomDpRoomType> getLayoutSetting() {
        return new LayoutSetting<Listener, DomDpRoomType>() {
            @Override
            public CharSequence getItemText(DomDpRoomType model) {
                return model.name;
            }

            @Override
            public String getItemCode(DomDpRoomType model) {
                return model.code;
            }

            @Override
            public void onItemClick(Listener listener, String code, DomDpRoomType model) {
                listener.onModalSelectionJpDomDpRoomTypeFragmentDone(code);
            }

            @Override
            public int getTitleResId() {
                return R.string.vacancy_dom_tour_detailSetting_roomtype;
            }

        };
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public Class<ModalSelectionJpDomDpRoomTypeViewModel> getOwnedViewModelClass() {
        return ModalSelectionJpDomDpRoomTypeViewModel.class;
    }

}
