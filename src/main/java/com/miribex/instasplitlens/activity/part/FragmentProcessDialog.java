/*
 * Shows a spinning, non-cancelable progress dialog whose message comes from the "text" argument,
 * and lets the caller close it at any time after show. show clears the dismissed flag and
 * dismissAllowingStateLoss sets it. onStart closes a dialog that was created after the dismiss
 * came, so a dismiss is never lost because the dialog did not exist yet.
 */
package com.miribex.instasplitlens.activity.part;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A progress dialog showing the "text" argument.
 */
public class FragmentProcessDialog extends DialogFragment {
    /**
     * Set by a dismiss since the last show; show only queues the dialog, which may not exist yet.
     */
    private boolean dismissed;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString("text"));
        dialog.setIndeterminate(true);
        // Back and outside taps don't close it; only a dismiss call does.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Cleared so that a dismiss from an earlier showing does not close this one in onStart.
        dismissed = false;
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dismiss that came before the dialog existed takes effect now that it is shown.
        if (dismissed)
            getDialog().dismiss();
    }

    /**
     * Dismisses the shown dialog, or the queued one as soon as it is shown; the support library
     * then removes this fragment, allowing state loss.
     */
    public void dismissAllowingStateLoss() {
        dismissed = true;
        if (getDialog() != null)
            getDialog().dismiss();
    }
}
