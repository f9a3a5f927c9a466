/*
 * Shows a fixed world reservation layout. It has no view model or listeners, unlike the Japan
 * variant chosen by the same parent.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvolin.dom.R;

public class ReservationWorldFragment extends BaseFragment {
    public static ReservationWorldFragment newInstance() {
        return new ReservationWorldFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_world, container, false);
    }
}
