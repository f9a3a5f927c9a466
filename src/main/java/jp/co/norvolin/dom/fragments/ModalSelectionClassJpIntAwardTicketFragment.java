/*
 * Class picker for international award tickets. newInstance stores a label, a Type and an optional
 * departure class code in the arguments. onCreate turns the stored type id back into a Type,
 * falling back to DEFAULT for an unknown id, and hands the departure class code to the view model.
 * The Type selects the title string and is sent back with the clicked class code through the
 * Listener.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.viewmodels.ModalSelectionClassJpIntAwardTicketViewModel;

/**
 * 国際線クラス選択モーダル。
 * 出発クラスコードに依存します。
 */
public class ModalSelectionClassJpIntAwardTicketFragment extends BaseModalSelectionCommonFragment<ModalSelectionClassJpIntAwardTicketViewModel,ModalSelectionClassJpIntAwardTicketFragment.Listener, ClassInt> {
    /**
     * Fetched in onCreate and used there to pass the departure class code on.
     */
    private ModalSelectionClassJpIntAwardTicketViewModel viewModel;

    /**
     * These ints must match the typeId of each Type, because they are the case labels that turn a
     * stored id back into a Type in onCreate.
     */
    private static final int AWARD_TICKET_DEP = 2, AWARD_TICKET_ARR = 3, DEFAULT = 1;
    /**
     * typeId is what gets stored in the arguments instead of the enum itself, and textResId is the
     * modal title.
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
         * type is the Type this modal was opened with, so one listener can tell which of the
         * DEFAULT, AWARD_TICKET_DEP or AWARD_TICKET_ARR selections a result answers.
         */
        void onModalSelectionClassJpIntFragmentDone(@NonNull String depClassCode,@NonNull Type type);
    }
    /**
     * Both keys are prefixed with the base class name, so KEY_DEFAULT_TYPE has the same string as
     * the key in ModalSelectionClassJpIntFragment.
     */
    private static final String KEY_DEFAULT_TYPE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEFAULT_TYPE";
    private static final String KEY_DEP_CLASS_CODE = BaseModalSelectionCommonFragment.class.getName() + ".KEY_DEP_CLASS_CODE";

    @SuppressWarnings("SameParameterValue")
    public static ModalSelectionClassJpIntAwardTicketFragment newInstance(String label, @NonNull Type type, @Nullable String depClassCode) {
        Bundle args = BaseModalSelectionCommonFragment.createBaseArguments(label);
        args.putInt(KEY_DEFAULT_TYPE, type.typeId);
        args.putString(KEY_DEP_CLASS_CODE, depClassCode);

        ModalSelectionClassJpIntAwardTicketFragment fragment = new ModalSelectionClassJpIntAwardTicketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ModalSelectionClassJpIntAwardTicketViewModel> getOwnedViewModelClass() {
        return ModalSelectionClassJpIntAwardTicketViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getViewModel();

        // A missing type key reads as 0, which falls to the default case and gives Type.DEFAULT.
        int type = getArguments().getInt(KEY_DEFAULT_TYPE);
        String depClassCode = getArguments().getString(KEY_DEP_CLASS_CODE);

        // For example, id 3 gives AWARD_TICKET_ARR, while id 1 or any id without a case gives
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

        // Read from the arguments on every onCreate, so the view model gets the code again after
        // recreation.
        viewModel.setDepClassCode(depClassCode);

    }

    @Override
    protected LayoutSetting<Listener, ClassInt> getLayoutSetting() {
        return new LayoutSetting<Listener, ClassInt>() {

            @Override
            public int getTitleResId() {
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
                // mType is set in onCreate, so the title and this callback are valid only after
                // onCreate has run.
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
