/*
 * Departure time picker for international searches that serves either the DEP or the ARR type.
 * newInstance stores the Type as a Serializable in the arguments next to the base label. getType
 * reads it back whenever it is needed, so no field has to be restored after recreation. The Type
 * selects the title string, and a click passes the Type and the chosen DepartureTimeIntVo code to
 * the Listener.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewmodels.ModalSelectionDepartureTimeJpIntViewModel;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

/**
 * 出発時刻選択モーダル。
 */
public class ModalSelectionDepartureTimeJpIntFragment extends BaseModalSelectionCommonFragment<ModalSelectionDepartureTimeJpIntViewModel,ModalSelectionDepartureTimeJpIntFragment.Listener, DepartureTimeIntVo> {
    /**
     * Each constant carries the title string resource for its modal.
     */
    public enum Type{
        DEP(R.string.vacancy_int_dep_departureTime),
        ARR(R.string.vacancy_int_arr_departureTime);
        int titleResId;
        Type(int titleResId) {
            this.titleResId = titleResId;
        }
    }
    public interface Listener {
        /**
         * departureTimeType is the Type passed to newInstance, which lets one listener handle both
         * the DEP and the ARR modal.
         */
        void onModalSelectionJpIntDepartureTimeFragmentDone(@NonNull Type departureTimeType, @NonNull String timeCode);
    }

    /**
     * The type is stored in the arguments by newInstance, so the title and click callbacks use the
     * type this fragment was created with, also after recreation.
     */
    private static final String ARG_TYPE = "ModalSelectionDepartureTimeJpIntFragment.type";
    public static ModalSelectionDepartureTimeJpIntFragment newInstance(String value, Type departureTimeType) {
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(value);
        // Enum constants are Serializable, so the Type can be stored directly without an id
        // mapping.
        args.putSerializable(ARG_TYPE, departureTimeType);
        ModalSelectionDepartureTimeJpIntFragment fragment = new ModalSelectionDepartureTimeJpIntFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the Type from the arguments on each call; the cast holds because newInstance is the
     * only code here that writes ARG_TYPE.
     */
    private Type getType() {
        return (Type) getArguments().getSerializable(ARG_TYPE);
    }

    @Override
    public Class<ModalSelectionDepartureTimeJpIntViewModel> getOwnedViewModelClass(){
        return ModalSelectionDepartureTimeJpIntViewModel.class;
    }

    @Override
    protected LayoutSetting<Listener, DepartureTimeIntVo> getLayoutSetting() {
        return new LayoutSetting<Listener, DepartureTimeIntVo>() {
            @Override
            public int getTitleResId() {
                // The title comes from the type, so newInstance must have run with a non-null type.
                return getType().titleResId;
            }

            @Override
            public CharSequence getItemText(DepartureTimeIntVo item) {
                // name is the text shown for each row, and code is what comes back as
                // clickedItemCode.
                return item.name;
            }

            @Override
            public String getItemCode(DepartureTimeIntVo item) {
                return item.code;
            }

            @Override
            public void onItemClick(Listener listener, String clickedItemCode, DepartureTimeIntVo item) {
                // Both the title and this callback call getType, so they always agree on the Type.
                listener.onModalSelectionJpIntDepartureTimeFragmentDone(getType(), clickedItemCode);
            }
        };
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

}
