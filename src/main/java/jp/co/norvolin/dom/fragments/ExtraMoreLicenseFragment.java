/*
 * Shows a license list screen: an app bar whose back action defers to the activity, and a
 * RecyclerView configured by RecyclerLicenseViewController. It uses no view model and keeps no
 * state of its own.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerLicenseViewController;

public class ExtraMoreLicenseFragment extends BaseFragment {
    public static ExtraMoreLicenseFragment newInstance() {
        return new ExtraMoreLicenseFragment();
    }

    /*
     * Fragment lifecycle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_jp_license, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar),
                R.string.more_5_3_title, AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // When beginUiBlockingAction() returns true, the tap is ignored and the
                        // activity is not asked to go back.
                        if (beginUiBlockingAction()) return;
                        getActivity().onBackPressed();
                    }
                });

        // The controller returned by setup is not kept; the list is configured once for each
        // created view.
        RecyclerLicenseViewController.setup((RecyclerView) view.findViewById(R.id.recyclerView));

    }
}
