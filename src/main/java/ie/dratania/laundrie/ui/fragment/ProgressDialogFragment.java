/*
 * Shows a progress dialog as a DialogFragment under one fixed tag, replacing any dialog already
 * shown under that tag. The message comes from the fragment arguments, and a cancel listener that
 * was set before show is run when the user cancels.
 */
package ie.dratania.laundrie.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ie.dratania.laundrie.R;

public class ProgressDialogFragment extends DialogFragment {

    private static final String TITLE_KEY = "title", MESSAGE_KEY = "message";

    private DialogInterface.OnCancelListener mOnCancelListener = null;

    public static ProgressDialogFragment showProgressDialog(FragmentManager fragmentManager, String title, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The lookup uses the same tag as the show call below, so this method leaves at most one
        // progress dialog under that tag.
        Fragment previousDialog = fragmentManager.findFragmentByTag("ProgressDialogFragment");

        if (previousDialog != null) {
            // The remove and the later show are separate transactions on the same manager, and
            // they run in the order they were committed.
            fragmentManager.beginTransaction().remove(previousDialog).commit();
        }

        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(title, message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show(fragmentManager, "ProgressDialogFragment");
        return dialog;
    }

    public static ProgressDialogFragment newInstance(String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_progress_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // DialogFragment puts its own cancel listener on the dialog, so mOnCancelListener is run
        // from onCancel. It must be set before show, as showProgressDialog does. It is also lost
        // when the dialog is recreated.
        builder.setOnCancelListener(mOnCancelListener);
        TextView messageTextView = view.findViewById(R.id.progress_dialog_message_text_view);
        // Falls back to "Please wait..." when the arguments hold no message.
        messageTextView.setText(args.getString(MESSAGE_KEY, "Please wait..."));

        return builder.create();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional, and a null one is skipped.
        if (mOnCancelListener != null)
            mOnCancelListener.onCancel(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
