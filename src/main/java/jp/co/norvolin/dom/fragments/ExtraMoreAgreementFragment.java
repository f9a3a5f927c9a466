/*
 * Shows the agreement screen. It inflates a fixed layout and sets up an app bar with the agreement
 * title, whose back button returns to the previous screen through the activity's back handling.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;

public class ExtraMoreAgreementFragment extends BaseFragment {

    public static ExtraMoreAgreementFragment newInstance() {
        return new ExtraMoreAgreementFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_jp_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.agreement,
                AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When beginUiBlockingAction returns true, the press is dropped and no
                        // back navigation happens.
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // Delegating to the activity makes this button behave like the system back
                        // key.
                        getActivity().onBackPressed();
                    }
                });
    }

}
