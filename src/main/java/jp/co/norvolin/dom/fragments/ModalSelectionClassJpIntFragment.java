/*
 * Class picker for round-trip and one-way international searches. newInstance stores a label,
 * market, departure and arrival codes, departure and arrival area codes, a default class category
 * code and a Type in the arguments. onCreate reads them back, maps the type id to a Type with
 * DEFAULT for an unknown id, and passes the category, market and route codes to the view model in
 * one call. The base fragment lists ClassInt items. The Type sets the title and is returned
 * together with the clicked class code.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.viewmodels.ModalSelectionClassJpIntViewModel;

/**
 * 往復/片道クラス選択モーダル。
 * 出発地・到着地およびクラスカテゴリーに依存します。
 */
public class ModalSelectionClassJpIntFragment  extends BaseModalSelectionCommonFragment<ModalSelectionClassJpIntViewModel,ModalSelectionClassJpIntFragment.Listener, ClassInt> {
    /**
     * Fetched in onCreate and used there to give the view model the route and category codes.
     */
    private ModalSelectionClassJpIntViewModel viewModel;

    /**
     * These ints must equal the typeId of each Type, because onCreate's switch uses them to
     * rebuild the Type from the stored id.
     */
    private static final int AWARD_TICKET_DEP = 2, AWARD_TICKET_ARR = 3, DEFAULT = 1;
    /**
     * This enum is separate from ModalSelectionClassJpIntAwardTicketFragment.Type, though it has
     * the same ids and strings; this class's Listener uses this enum.
     */
    public enum Type {
        DEFAULT(1, R.string.vacancy_int_onewayroundtrip_class),
        AWARD_TICKET_DEP(2, R.string.vacancy_int_awardticket_dep_class),
        AWARD_TICKET_ARR(3, R.string.vacancy_int_awardticket_arr_class);
        final int typeId;
        final int textResId;
        Type(int typeId,int strResId) {
            this.typeId = typeId;
            this.textResId = strResId;
        }
    }
    /**
     * Set in onCreate from this fragment's arguments; the title and click callbacks read it.
     */
    private Type mType;

    public interface Listener {
        /**
         * depClassCode receives the clicked ClassInt's classCode, and type is the Type the modal
         * was opened with.
         */
        void onModalSelectionClassJpIntFragmentDone(@NonNull String depClassCode,@NonNull Type type);
    }
    /**
     * Keys are prefixed with the base class name, so KEY_DEFAULT_TYPE has the same string as the
     * one in ModalSelectionClassJpIntAwardTicketFragment.
     */
    private static final String KEY_DEFAULT_CLASS_CATEGORY_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEFAULT_CLASS_CATEGORY_CODE";
    private static final String KEY_MARKET_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_MARKET_CODE";
    private static final String KEY_DEP_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEP_CODE";
    private static final String KEY_ARR_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_ARR_CODE";
    private static final String KEY_DEP_AREA_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEP_AREA_CODE";
    private static final String KEY_ARR_AREA_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_ARR_AREA_CODE";
    private static final String KEY_DEFAULT_TYPE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEFAULT_TYPE";

    @SuppressWarnings("SameParameterValue")
    public static ModalSelectionClassJpIntFragment newInstance(String label,String marketCode,String depCode, String arrCode, String depAreaCode, String arrAreaCode, String defaultClassCategoryCode, Type type) {
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(label);
        args.putString(KEY_DEFAULT_CLASS_CATEGORY_CODE, defaultClassCategoryCode);
        args.putString(KEY_MARKET_CODE, marketCode);
        args.putString(KEY_DEP_CODE, depCode);
        args.putString(KEY_ARR_CODE, arrCode);
        args.putString(KEY_DEP_AREA_CODE, depAreaCode);
        args.putString(KEY_ARR_AREA_CODE, arrAreaCode);
        args.putInt(KEY_DEFAULT_TYPE, type.typeId);

        ModalSelectionClassJpIntFragment fragment = new ModalSelectionClassJpIntFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ModalSelectionClassJpIntViewModel> getOwnedViewModelClass() {
        return ModalSelectionClassJpIntViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getViewModel();

        // Every value is read from the arguments, so a recreated fragment sets up the view model
        // with the same inputs.
        String defaultClassCategoryCode = getArguments().getString(KEY_DEFAULT_CLASS_CATEGORY_CODE);
        String marketCode = getArguments().getString(KEY_MARKET_CODE);
        String depCode = getArguments().getString(KEY_DEP_CODE);
        String arrCode = getArguments().getString(KEY_ARR_CODE);
        String depAreaCode = getArguments().getString(KEY_DEP_AREA_CODE);
        String arrAreaCode = getArguments().getString(KEY_ARR_AREA_CODE);
        // A missing type key reads as 0, which falls to the default case and gives Type.DEFAULT.
        int type = getArguments().getInt(KEY_DEFAULT_TYPE);

        // For example, id 2 gives AWARD_TICKET_DEP, while id 1 or any id without a case gives
        // DEFAULT.
        switch (type){
            case AWARD_TICKET_DEP:
                mType = Type.AWARD_TICKET_DEP;
                break;
            case AWARD_TICKET_ARR:
                mType = Type.AWARD_TICKET_ARR;
                break;
            default:
                mType = Type.DEFAULT;
        }

        // The order here is category, market, departure, arrival, departure area and arrival area;
        // newInstance takes the category near the end instead, so keep the two orders in mind when
        // adding parameters.
        viewModel.setClassCategoryCode_isAwardTicket(defaultClassCategoryCode, marketCode, depCode, arrCode, depAreaCode, arrAreaCode);

    }

    @Override
    protected LayoutSetting<Listener, ClassInt> getLayoutSetting() {
        return new LayoutSetting<Listener, ClassInt>() {

            @Override
            public int getTitleResId() {
                // mType is set in onCreate, so the title and the click callback are valid only
                // after onCreate has run.
                return mType.textResId;
            }

            @Override
            public CharSequence getItemText(ClassInt item) {
                return item.className;
            }

            @Override
            public String getItemCode(ClassInt item) {
                return item.classCode;
            }

            @Override
            public void onItemClick(Listener listener, String clickedItemCode, ClassInt item) {
                // Sends the clicked class code together with mType, so the caller knows which kind
                // of class modal produced it.
                listener.onModalSelectionClassJpIntFragmentDone(clickedItemCode, mType);
            }

        };

    }
    @NonNull
    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
