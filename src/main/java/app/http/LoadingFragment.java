/*
 * Fragment that only inflates the loading layout, without attaching it to the container, and holds
 * no state.
 */
package app.http;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.norvolin.jalloginapp.R;

public class LoadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading, container, false);
    }
}
