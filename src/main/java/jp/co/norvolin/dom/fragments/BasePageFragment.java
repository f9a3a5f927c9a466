/*
 * Inflates the layout named by getLayoutResourceId without attaching it to the container, passes
 * it to the subclass's onCreateView(View) for setup, and returns it as the fragment view, so
 * subclasses only name a layout and wire it up.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BasePageFragment extends BaseFragment {

    @LayoutRes
    protected abstract int getLayoutResourceId();

    protected abstract void onCreateView(@NonNull View layout);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(getLayoutResourceId(), container, false);
        onCreateView(layout);

        return layout;
    }

}
