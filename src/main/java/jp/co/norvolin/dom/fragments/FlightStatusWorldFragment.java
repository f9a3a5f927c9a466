/*
 * World flight status screen that only inflates its layout; it holds no state and no view model.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvolin.dom.R;

public class FlightStatusWorldFragment extends BaseFragment
{

    public static FlightStatusWorldFragment newInstance()
    {
        return new FlightStatusWorldFragment();
    }

    // required
    public FlightStatusWorldFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Not attached to the container, as onCreateView requires.
        return inflater.inflate(R.layout.fragment_flightstatus_world, container, false);
    }
}
