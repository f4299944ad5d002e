package com.telbetec.buzzmobile.fragments;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the content fragments: one shared progress dialog and toasts.
 */
public class BMBaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    /**
     * Shows a non-cancelable progress dialog with the given message. A dialog already showing is
     * reused, so only its message changes. Nothing happens once the fragment is detached.
     */
    public void showProgressDialog(String message) {
        if (getActivity() == null)
            return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public void showToast(String message) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity window, so it must not outlive this fragment's views.
        dismissProgressDialog();
        mProgressDialog = null;
        super.onDestroyView();
    }
}
