/*
 * Drives one counter row: an icon, a label, an optional sub-label, the current count and minus and
 * plus buttons bounded by minCnt and maxCnt. Type picks the icon, label and sub-label resources,
 * with 0 meaning no icon or no sub-label. A tap moves cnt by one, then refreshViews redraws the
 * number if it differs from viewCnt, enables minus only above minCnt and plus only below maxCnt,
 * and reports the new count to the Listener. setCnt, setMinCnt and setMaxCnt go through the same
 * refresh but never call the Listener.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.norvolin.dom.R;

public class SelectionItemCountViewController {
    private final TextView text;
    private final ImageView icon;
    private final TextView textSub;
    private final TextView textCount;
    private final View buttonMinus;
    private final View buttonPlus;
    private int maxCnt;
    private int minCnt;
    /**
     * Count last written to textCount; compared with cnt so the text is rewritten only when the
     * number changes.
     */
    private int viewCnt;
    /**
     * Current count. No clamping is done, so it can lie outside minCnt..maxCnt; refreshViews only
     * sets which buttons are enabled.
     */
    private int cnt;

    /**
     * Each constant supplies icon, label and sub-label resource ids. The last five DOM_TOUR
     * constants give 0 for icon and sub-label, so those rows show the label alone.
     */
    public enum Type {
        DOM_ADULT(R.drawable.common_24px_icn_adult, R.string.vacancy_dom_allfare_passenger_item_adult_label, R.string.vacancy_dom_allfare_passenger_item_adult_description),
        DOM_CHILD(R.drawable.common_24px_icn_child, R.string.vacancy_dom_allfare_passenger_item_child_label, R.string.vacancy_dom_allfare_passenger_item_child_description),
        DOM_INFANT(R.drawable.common_24px_icn_infant, R.string.vacancy_dom_allfare_passenger_item_infant_label, R.string.vacancy_dom_allfare_passenger_item_infant_description),
        DOM_TOUR_ADULT(R.drawable.common_24px_icn_adult, R.string.vacancy_dom_tour_passenger_item_adult_label, R.string.vacancy_dom_tour_passenger_item_adult_description),
        DOM_TOUR_SENIOR(R.drawable.common_24px_icn_youth, R.string.vacancy_dom_tour_passenger_item_senior_label, R.string.vacancy_dom_tour_passenger_item_senior_description),
        DOM_TOUR_CHILD(R.drawable.common_24px_icn_child, R.string.vacancy_dom_tour_passenger_item_child_label, R.string.vacancy_dom_tour_passenger_item_child_description),
        DOM_TOUR_INFANT(R.drawable.common_24px_icn_infant, R.string.vacancy_dom_tour_passenger_item_infant_label, R.string.vacancy_dom_tour_passenger_item_infant_description),
        DOM_TOUR_TYPE11CNT(0, R.string.tour_childCondition_type11Cnt, 0),
        DOM_TOUR_TYPE10CNT(0, R.string.tour_childCondition_type10Cnt, 0),
        DOM_TOUR_TYPE01CNT(0, R.string.tour_childCondition_type01Cnt, 0),
        DOM_TOUR_TYPE00CNT(0, R.string.tour_childCondition_type00Cnt, 0),
        DOM_TOUR_ROOMCNT(0, R.string.selection_item_room_header_title, 0),
        INT_ADULT(R.drawable.common_24px_icn_adult, R.string.vacancy_int_passenger_item_adult_label, R.string.vacancy_int_passenger_item_adult_description1),
        INT_CHILD(R.drawable.common_24px_icn_child, R.string.vacancy_int_passenger_item_child_label, R.string.vacancy_int_passenger_item_child_description),
        INT_INFANT(R.drawable.common_24px_icn_infant, R.string.vacancy_int_passenger_item_infant_label, R.string.vacancy_int_passenger_item_infant_description),
        INT_4_ADULT(R.drawable.common_24px_icn_adult, R.string.vacancy_int_passenger_item_adult_label, R.string.vacancy_int_passenger_item_adult_description2),
        INT_4_YOUTH(R.drawable.common_24px_icn_youth, R.string.vacancy_int_passenger_item_youth_label, R.string.vacancy_int_passenger_item_youth_description),
        INT_4_CHILD(R.drawable.common_24px_icn_child, R.string.vacancy_int_passenger_item_child_label, R.string.vacancy_int_passenger_item_child_description),
        INT_4_INFANT(R.drawable.common_24px_icn_infant, R.string.vacancy_int_passenger_item_infant_label, R.string.vacancy_int_passenger_item_infant_description);

        final int iconResId;
        final int labelResId;
        final int textSubResId;

        private Type(int iconResId, int labelResId, int textSubResId) {
            this.iconResId = iconResId;
            this.labelResId = labelResId;
            this.textSubResId = textSubResId;
        }
    }

    private SelectionItemCountViewController(View view, final Type type, final Listener listener, int minCnt, int maxCnt, int cnt) {
        icon = (ImageView) view.findViewById(R.id.icon);
        text = (TextView) view.findViewById(R.id.text);
        textSub = (TextView) view.findViewById(R.id.text_sub);
        textCount = (TextView) view.findViewById(R.id.text_count);
        buttonMinus = view.findViewById(R.id.icon_minus);
        buttonPlus = view.findViewById(R.id.icon_plus);
        this.minCnt = minCnt;
        this.maxCnt = maxCnt;
        this.cnt = cnt;

        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons share this listener, so the view id picks the direction; any other
                // id leaves cnt unchanged.
                switch (v.getId()) {
                    case R.id.icon_minus:
                        // No bound check here: the limits rely on refreshViews disabling the
                        // button once cnt reaches minCnt or maxCnt.
                        SelectionItemCountViewController.this.cnt--;
                        break;
                    case R.id.icon_plus:
                        SelectionItemCountViewController.this.cnt++;
                        break;
                }
                // refreshViews returns true only when the shown number changed, so the Listener
                // hears only real changes; a null listener is allowed.
                boolean isCnountChanged = refreshViews(false);
                if (listener != null && isCnountChanged) {
                    listener.onCountChange(type, SelectionItemCountViewController.this.cnt);
                }
            }
        };

        if (type.iconResId != 0) {
            icon.setImageResource(type.iconResId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        text.setText(type.labelResId);

        if (type.textSubResId != 0) {
            textSub.setText(type.textSubResId);
            textSub.setVisibility(View.VISIBLE);
        } else {
            textSub.setVisibility(View.GONE);
        }

        textCount.setText(String.valueOf(this.cnt));

        buttonMinus.setOnClickListener(clickListener);
        buttonPlus.setOnClickListener(clickListener);

        // isInit forces the count write, records viewCnt (otherwise 0) and sets the first button
        // states without calling the Listener. For example, min 0, max 2 and cnt 0 leave minus
        // disabled and plus enabled.
        refreshViews(true);
    }

    public static SelectionItemCountViewController setup(View view, Type type, Listener listener, int minCnt, int maxCnt, int cnt) {
        return new SelectionItemCountViewController(view, type, listener, minCnt, maxCnt, cnt);
    }

    public int getCnt() {
        return this.cnt;
    }

    /**
     * A programmatic change: it redraws and updates the buttons but does not notify the Listener.
     */
    public void setCnt(int cnt) {
        this.cnt = cnt;
        refreshViews(false);
    }

    /**
     * Returns whether the count text was rewritten. Example: minCnt 1, maxCnt 3 and cnt 3 give
     * minus enabled (1 < 3) and plus disabled (3 < 3 is false).
     */
    private boolean refreshViews(boolean isInit) {
        boolean cntChanged = false;
        if (isInit || this.cnt != this.viewCnt) {
            this.textCount.setText(String.valueOf(this.cnt));
            this.viewCnt = this.cnt;
            cntChanged = true;
        }
        this.buttonMinus.setEnabled(this.minCnt < this.cnt);
        this.buttonPlus.setEnabled(this.cnt < this.maxCnt);
        return cntChanged;
    }

    public void setMinCnt(int minCnt) {
        this.minCnt = minCnt;
        refreshViews(false);
    }

    /**
     * Changing a bound re-evaluates the buttons; cnt itself is kept, so lowering maxCnt below cnt
     * only disables plus.
     */
    public void setMaxCnt(int maxCnt) {
        this.maxCnt = maxCnt;
        refreshViews(false);
    }

    /**
     * Receives this row's Type and its new count after each tap that changed the count.
     */
    public interface Listener {
        void onCountChange(Type type, int cnt);
    }
}
