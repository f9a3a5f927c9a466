/*
 * Blocking progress dialog built from the progress layout. setCancelable(false) stops back-press
 * dismissal, outside taps are ignored, and onStart makes the window background transparent so only
 * the layout shows. The user cannot dismiss it; a caller must.
 */
package app.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import jp.co.norvolin.jalloginapp.R;

public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.progress, null));
        Dialog dialog = builder.create();
        setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        requireDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
