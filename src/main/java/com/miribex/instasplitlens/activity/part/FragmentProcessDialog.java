package com.miribex.instasplitlens.activity.part;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog showing the "text" argument.
 */
public class FragmentProcessDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("text"));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Dismisses the shown dialog; the support library then removes this fragment, allowing state
     * loss.
     */
    public void dismissAllowingStateLoss() {
        if (getDialog() != null)
            getDialog().dismiss();
    }
}
