/*
 * Handles the button of an error dialog for one of four fragments, picked by the type code: it
 * clears that fragment's stored error text and dismisses the dialog.
 */
package app.http;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Fragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Clearing the text matters because a fragment such as LoginFragment shows the dialog
        // again in onStart while errorMessage is non-empty.
        switch(type) {
            case 0: {
                PasskeyLoginFragment passkeyLoginFragment = (PasskeyLoginFragment)fragment;
                passkeyLoginFragment.errorTitle = null;
                passkeyLoginFragment.errorMessage = null;
                dialogInterface.dismiss();
                return;
            }
            case 1:
                ((RiskOtpFragment)fragment).errorMessage = null;
                dialogInterface.dismiss();
                return;
            case 2:
                ((ServiceOtpFragment)fragment).errorMessage = null;
                dialogInterface.dismiss();
                return;
            // Any code other than 0 to 2 is treated as LoginFragment, which passes 3.
            default:
                ((LoginFragment)fragment).errorMessage = null;
                dialogInterface.dismiss();
        }
    }

    public DialogClickListener(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
