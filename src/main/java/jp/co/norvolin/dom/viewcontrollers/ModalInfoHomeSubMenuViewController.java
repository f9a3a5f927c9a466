/*
 * Sets up a home submenu modal with a description text and up to two list buttons whose clicks go
 * to the Listener. The constructor formats the description with the current year. The first button
 * appears only when comment is non-empty, and the second button is always set up.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.CalendarUtil;

import org.apache.commons.lang3.StringUtils;

public class ModalInfoHomeSubMenuViewController {
    public static ModalInfoHomeSubMenuViewController setup(View rootView, String comment, Listener listener) {
        if (rootView instanceof ViewStub) {
            ViewStub stubView = (ViewStub) rootView;

            stubView.setLayoutResource(R.layout.include_modal_info_home_submenu);
            stubView.setInflatedId(stubView.getId());
            rootView = stubView.inflate();

            return new ModalInfoHomeSubMenuViewController(rootView, comment, listener);
        }

        return new ModalInfoHomeSubMenuViewController(rootView, comment, listener);
    }

    public interface Listener {
        void onClick1();
        void onClick2();
    }

    private ModalInfoHomeSubMenuViewController(View rootView, String comment, Listener listener) {
        // The year comes from CalendarUtil.getJstCalendar rather than the default Calendar and is
        // passed as the format argument of the string resource.
        Resources res=rootView.getResources();
        ((TextView) rootView.findViewById(R.id.text))
                .setText(res.getString(R.string.home_subMenu_pointDescription_text,
                        CalendarUtil.getJstCalendar().get(Calendar.YEAR)));
        // StringUtils.isEmpty treats null and an empty string alike, so either one hides the first
        // button; comment only controls visibility and is never displayed.
        if (!StringUtils.isEmpty(comment)) {
            rootView.findViewById(R.id.button1).setVisibility(View.VISIBLE);
            ListButtonViewController.setup(rootView.findViewById(R.id.button1),
                    R.string.home_subMenu_pointDescription_button1, 0, 0,
                    view -> listener.onClick1());
        } else {
            rootView.findViewById(R.id.button1).setVisibility(View.GONE);
        }
        ListButtonViewController.setup(rootView.findViewById(R.id.button2),
                R.string.home_subMenu_pointDescription_button2, 0, 0,
                view -> listener.onClick2());
    }
}
