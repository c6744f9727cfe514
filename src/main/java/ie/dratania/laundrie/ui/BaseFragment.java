/*
 * Gives fragments the same basic alert and progress dialog helpers as BaseActivity. The progress
 * dialog is hosted in this fragment's child fragment manager, and showProgress stores it so that
 * dismissProgress can close it later.
 */
package ie.dratania.laundrie.ui;

import androidx.fragment.app.Fragment;

import ie.dratania.laundrie.ui.fragment.ProgressDialogFragment;
import ie.dratania.laundrie.utils.DialogUtils;

public class BaseFragment extends Fragment
{

    //dialog stuff

    private ProgressDialogFragment mProgress;

    /**
     * Shows a simple alert dialog with positive button text.
     *
     * @param title                   The string for the alert dialog title
     * @param message                 The string for the alert dialog message
     * @param positiveButtonTextResId The string resource id for the positive button's text
     */
    public void showBasicDialog(String title, String message, final int positiveButtonTextResId)
    {
        // A fragment that is detached has no activity to show a dialog in, so the call is ignored.
        if (getActivity() == null)
        {
            return;
        }

        DialogUtils.dialogBuilder(getActivity(), title, message)
                .setPositiveButton(positiveButtonTextResId, null)
                .create().show();
    }

    /**
     * Shows a progress dialog
     *
     * @param title   The title of the progress dialog
     * @param message The message of the progress dialog
     */
    protected void showProgress(String title, String message)
    {
        // The child fragment manager ties the dialog to this fragment's lifecycle rather than to
        // the host activity's.
        mProgress = ProgressDialogFragment.showProgressDialog(getChildFragmentManager(), title, message, false, null);
    }

    /**
     * Dismisses the progress dialog
     */
    protected void dismissProgress()
    {
        // A fragment that has left its activity took its child dialog with it.
        if (mProgress != null && isAdded())
        {
            // Allowing state loss lets a callback that arrives after the state is saved dismiss
            // the dialog without throwing.
            mProgress.dismissAllowingStateLoss();
        }
    }

}
