/*
 * Modal that explains the Sakitoku calendar through a selection header with title, text, link and
 * message strings. The exit button only dismisses. The link dismisses and then opens the Sakitoku
 * info URL.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;

/**
 * Typed with Void because this modal produces no selection value.
 */
public class SakitokuCalendarInfoFragment extends BaseModalSelectionFragment<Void> {
    public static SakitokuCalendarInfoFragment newInstance() {
        return new SakitokuCalendarInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sakitoku_calendar_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SelectionHeaderViewController.setup(view.findViewById(R.id.header),
                R.string.vacancy_dom_sakitoku_calendar_info_title, R.string.vacancy_dom_sakitoku_calendar_info_text,
                    R.string.vacancy_dom_sakitoku_calendar_info_link, R.string.msg_sakitoku_calendar_info_msg,
                new SelectionHeaderViewController.ClickListener() {
                    @Override
                    public void onExitButtonClick() {
                        // Both header actions are dropped while a UI-blocking action is under way.
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        dismissIfStable();
                    }

                    @Override
                    public void onClickLink() {
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        dismissIfStable();

                        // The info URL opens only after the dismiss request, and only when the tap
                        // was not blocked.
                        openUrl_Sakitoku_Info_Link();
                    }
                });
    }

    @Override
    protected Class getListenerClass() {
        // Returns this fragment's own class as the listener class.
        return SakitokuCalendarInfoFragment.class;
    }
}
