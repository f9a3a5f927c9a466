/*
 * Dialog fragment base that passes each instance to PresentationHelper.onTypedDialogFragmentCreate
 * right after the framework's own onCreate.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.co.norvolin.dom.heplers.PresentationHelper;

public class BaseTypedDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PresentationHelper.onTypedDialogFragmentCreate(this);
    }

}
