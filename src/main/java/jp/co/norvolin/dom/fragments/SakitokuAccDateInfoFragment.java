package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sakitoku.bean.SakitokuFareData;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.ModalInfoHeaderViewController;

/**
 * Modal that tells the user when the fare's date opens, using the text passed in at creation, and
 * offers a header close button and a link button. Both buttons dismiss the modal if stable. The
 * link button also opens the Sakitoku pre-link URL.
 */
public class SakitokuAccDateInfoFragment extends BaseModalSelectionFragment {
    private static final String ARG_KEY_ACC_YMD_TEXT = "ARG_KEY_ACC_YMD_TEXT";

    /**
     * Copies only accYmdText from the fare data into the arguments, so the modal can be recreated
     * without the fare object.
     */
    public static SakitokuAccDateInfoFragment newInstance(SakitokuFareData sakitoku) {
        SakitokuAccDateInfoFragment result = new SakitokuAccDateInfoFragment();

        Bundle args = new Bundle();
        args.putString(ARG_KEY_ACC_YMD_TEXT, sakitoku.accYmdText);
        result.setArguments(args);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sakitoku_acc_date_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Read from the arguments set by newInstance. Without them, this call would fail.
        String accYmdText = args.getString(ARG_KEY_ACC_YMD_TEXT);

        ModalInfoHeaderViewController.setup(view.findViewById(R.id.header), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) {
                    return;
                }

                dismissIfStable();
            }
        });

        TextView textTextView = view.findViewById(R.id.text);
        // The date text is formatted into the response_text1 string resource.
        textTextView.setText(getResources().getString(R.string.vacancy_dom_sakitoku_response_text1, accYmdText));

        ListButtonViewController.setup(view.findViewById(R.id.link), R.string.vacancy_dom_sakitoku_response_button,
                    0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (beginUiBlockingAction()) {
                                return;
                            }

                            // Dismisses before opening the link, so the modal is no longer shown
                            // when the browser or target screen appears.
                            dismissIfStable();

                            openUrl_Sakitoku_Pre_Link();
                        }
                    });
    }

    @Override
    protected Class getListenerClass() {
        // Returns this fragment's own class as the listener class.
        return SakitokuAccDateInfoFragment.class;
    }
}
