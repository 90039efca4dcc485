/*
 * Base activity that runs full screen without a title and manages a single progress dialog
 * fragment. showProcessDialog replaces any existing one with a fresh ProcessDialogFragment
 * carrying the processing text. dismissProcessDialog dismisses and removes it. Both swallow every
 * exception, so a failed show or dismiss is silent.
 */
package org.obvivex.lib.p133a;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.belnonex.photo.camera.beauty.pro.R;

public class FragmentActivityTemplate extends FragmentActivity {
    /**
     * At most one instance is held at a time; null means none is currently tracked.
     */
    protected ProcessDialogFragment progressDialog; //进度框

    private int dialogType = 0; // 进度条类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before any setContentView, so subclasses set their
        // content after calling this onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * 显示进度框
     */
    public void showProcessDialog() {
        try {
            if (progressDialog != null) {

                // The old fragment is removed first, so the new dialog replaces it instead of
                // stacking on top of it.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(progressDialog);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                progressDialog = null;
            }

            if (progressDialog == null) {
                progressDialog = new ProcessDialogFragment();
                // dialogType 0 gives the platform ProgressDialog; any other value gives the custom
                // spinner dialog.
                progressDialog.setDialogType(dialogType);
                Bundle data = new Bundle();
                data.putString("text", getResources().getString(R.string.dlg_processing));
                progressDialog.setArguments(data);
            }
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }

    }

    /**
     * 关闭进度框
     */
    public void dismissProcessDialog() {
        try {
            if (progressDialog == null) return;
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // activity has saved its state.
            progressDialog.dismissAllowingStateLoss();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (progressDialog != null && transaction != null) {
                transaction.remove(progressDialog);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            progressDialog = null;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, including back after finish, so events still reach default
        // handling.
        return false;
    }

}
