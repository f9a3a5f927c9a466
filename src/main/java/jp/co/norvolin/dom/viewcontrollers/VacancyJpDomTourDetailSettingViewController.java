/*
 * Controls the domestic tour detail-settings block: a switch that shows or hides the detail
 * section, a keyword field, and three text buttons for room, smoking and meal type. setup inflates
 * a ViewStub with the tour template when needed, then the constructor binds each widget to
 * Listener. A switch change expands the section before notifying the listener. Keyword edits reach
 * the listener only while the field has focus, and setKeywordText detaches the watcher while it
 * writes so programmatic text is not reported as input. The button setters push view objects whose
 * values are returned on click.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.utils.DomDpSmokingType;
import jp.co.norvolin.dom.viewobjects.TextMsViewObject;
import jp.co.norvolin.dom.views.ExpandableLayout;

// TOUR
public class VacancyJpDomTourDetailSettingViewController {

    /**
     * Callbacks for the detail switch, keyword edits and the three type buttons.
     */
    public interface Listener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);

        void afterTextChanged(Editable s);

        void onSettingDomDpRoomTypeClick(DomDpRoomType val);

        void onSettingDomDpSmokingTypeClick(DomDpSmokingType val);

        void onSettingDomDpMealTypeClick(DomDpMealType val);
    }

    private final View mView;

    private ExpandableLayout expandableLayoutDetailSetting;
    private SwitchViewController mSwitch_useDetailSetting;

    private EditText mEditText;
    /**
     * Kept as a field so setKeywordText can remove and re-add this same watcher instance.
     */
    private final TextWatcher mTextWatcher;

    private final TextButtonMsViewController<DomDpRoomType> mDomDpRoomType;
    private final TextButtonMsViewController<DomDpSmokingType> mDomDpSmokingType;
    private final TextButtonMsViewController<DomDpMealType> mDomDpMealType;

    private VacancyJpDomTourDetailSettingViewController(View view, View.OnLayoutChangeListener onLayoutChangeListener, final Listener listener) {
        mView = view;

        expandableLayoutDetailSetting = mView.findViewById(R.id.expandableLayout_detailSetting);
        // Registered on the detail section so that its size changes, as it expands or collapses,
        // reach the caller.
        expandableLayoutDetailSetting.addOnLayoutChangeListener(onLayoutChangeListener);

        mSwitch_useDetailSetting = SwitchViewController.setup(mView.findViewById(R.id.switch_useDetailSetting), R.string.vacancy_dom_tour_detailSetting, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The section is expanded before the listener is told, so the listener already
                // sees the section matching the switch.
                expandableLayoutDetailSetting.setExpanded(isChecked);
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });

        mEditText = mView.findViewById(R.id.detailKeyword);
        PresentationHelper.SoftInputManager.setup(mView, mEditText);
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes made while the field has focus are reported. Text that changes
                // while the field is unfocused does not reach the listener.
                if (mEditText.hasFocus()) {
                    listener.afterTextChanged(s);
                }
            }
        };
        mEditText.addTextChangedListener(mTextWatcher);

        // The casts mean the detail layout must hold ViewStubs at these three ids. Any other view
        // type there throws ClassCastException.
        mDomDpRoomType = TextButtonMsViewController.setup((ViewStub) mView.findViewById(R.id.detailRoomType), TextButtonMsViewController.Type.DOM_DP_ROOM_TYPE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingDomDpRoomTypeClick(mDomDpRoomType.getValue());
            }
        });

        mDomDpSmokingType = TextButtonMsViewController.setup((ViewStub) mView.findViewById(R.id.detailSmokingType), TextButtonMsViewController.Type.DOM_DP_SMOKING_TYPE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingDomDpSmokingTypeClick(mDomDpSmokingType.getValue());
            }
        });

        mDomDpMealType = TextButtonMsViewController.setup((ViewStub) mView.findViewById(R.id.detailMealType), TextButtonMsViewController.Type.DOM_DP_MEAL_TYPE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type button reports the value it currently holds, read at click time.
                listener.onSettingDomDpMealTypeClick(mDomDpMealType.getValue());
            }
        });
    }

    /**
     * Updates both the switch and the section's expansion so the two stay in step.
     */
    public void setUseDetailChecked(boolean checked) {
        mSwitch_useDetailSetting.setChecked(checked);
        expandableLayoutDetailSetting.setExpanded(checked);
    }

    public void setKeywordText(String text) {
        // The watcher is removed during setText so programmatic text never triggers
        // listener.afterTextChanged, even while the field has focus. It is re-added afterwards so
        // later typing is reported again.
        mEditText.removeTextChangedListener(mTextWatcher);
        mEditText.setText(text);
        mEditText.addTextChangedListener(mTextWatcher);
    }

    public void setDomDpRoomTypeValue(TextMsViewObject<DomDpRoomType> vo) {
        mDomDpRoomType.setViewObject(vo);
    }

    public void setDomDpSmokingTypeValue(TextMsViewObject<DomDpSmokingType> vo) {
        mDomDpSmokingType.setViewObject(vo);
    }

    public void setDomDpMealTypeValue(TextMsViewObject<DomDpMealType> vo) {
        mDomDpMealType.setViewObject(vo);
    }

    public static VacancyJpDomTourDetailSettingViewController setup(View view, View.OnLayoutChangeListener onLayoutChangeListener, Listener listener) {
        // A ViewStub is filled with the tour template and replaced by the inflated view. Any other
        // view must already contain it.
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(R.layout.template_vacancy_dom_tour_detailsetting);
            view = stub.inflate();
        }
        return new VacancyJpDomTourDetailSettingViewController(view, onLayoutChangeListener, listener);
    }
}
