/*
 * Base for the SDK's screens: it resolves layouts, ids and styles by name through ResourcesUtil
 * and supplies the IBaseView loading dialog, toast errors and quit.
 */
package com.telralia.library.ui;

import android.app.Activity;
import android.widget.Toast;

import com.telralia.library.contract.IBaseView;
import com.telralia.library.ui.widget.ProgressDialogUI;
import com.telralia.library.util.ResourcesUtil;

/**
 * 登录界面的基类：按名称取资源，并实现IBaseView的加载框、错误提示与退出
 */
public class BaseActivity extends Activity implements IBaseView {

    /**
     * Created on the first show and reused afterwards.
     */
    private ProgressDialogUI mProgressDialog;

    protected int layout(String name) {
        return ResourcesUtil.get(this).getLayout(name);
    }

    protected int id(String name) {
        return ResourcesUtil.get(this).getId(name);
    }

    protected int style(String name) {
        return ResourcesUtil.get(this).getStyle(name);
    }

    @Override
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogUI(this);
        }
        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Hiding before any show is a no-op.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void quit() {
        finish();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
