/*
 * Dialog fragment whose dialog type is chosen by dialogType and whose message comes from the
 * "text" argument. Touches outside the dialog don't cancel it. The show overrides only delegate to
 * the base class.
 */
package org.obvivex.lib.p133a;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 进度条视图
 */
public class ProcessDialogFragment extends DialogFragment {

	/**
	 * Must be set before show. It lives only in this field, not in the arguments, so a fragment
	 * recreated by the system starts at 0 again.
	 */
	int dialogType = 0;

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created, since a null bundle here throws.
        String text = getArguments().getString("text");
		Dialog progressDialog;
		if (dialogType == 0) {
			progressDialog = new ProgressDialog(getActivity());
			((ProgressDialog) progressDialog).setMessage(text);
		} else {
			progressDialog = CustomProgressDialog.createDialog(getContext(), text, false, null);
		}

		progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}
}
