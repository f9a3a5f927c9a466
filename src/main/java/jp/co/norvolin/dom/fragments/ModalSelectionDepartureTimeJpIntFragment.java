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
     * Type selects the title resource and is also handed back in the done callback.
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
        void onModalSelectionJpIntDepartureTimeFragmentDone(@NonNull Type departureTimeType, @NonNull String timeCode);
    }

    /**
     * mType is static and is set only in newInstance, not stored in the arguments. The title and
     * click callbacks use the type from the most recent newInstance call.
     */
    private static Type mType;
    public static ModalSelectionDepartureTimeJpIntFragment newInstance(String value, Type departureTimeType) {
        mType = departureTimeType;
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(value);
        ModalSelectionDepartureTimeJpIntFragment fragment = new ModalSelectionDepartureTimeJpIntFragment();
        fragment.setArguments(args);
        return fragment;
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
                // The title comes from mType, so newInstance must have run with a non-null type.
                return mType.titleResId;
            }

            @Override
            public CharSequence getItemText(DepartureTimeIntVo item) {
                return item.name;
            }

            @Override
            public String getItemCode(DepartureTimeIntVo item) {
                return item.code;
            }

            @Override
            public void onItemClick(Listener listener, String clickedItemCode, DepartureTimeIntVo item) {
                // The type comes first and the time code second, matching the Listener signature.
                listener.onModalSelectionJpIntDepartureTimeFragmentDone(mType, clickedItemCode);
            }
        };
    }

    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

}
