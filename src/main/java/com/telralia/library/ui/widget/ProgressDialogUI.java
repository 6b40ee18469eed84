/*
 * Provides a centered, untitled dialog with a transparent background that shows the loading
 * layout. Back can dismiss it, but an outside tap cannot.
 */
package com.telralia.library.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.util.ViewUtils;

public class ProgressDialogUI extends Dialog {

    public ProgressDialogUI(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must run before setContentView, which happens in initProgress.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        initProgress(context);
    }

    public void initProgress(Context context) {
        View loadingView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourcesUtil.get(context).getLayout("dgss_progress_layout"), null);
        setContentView(loadingView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // The window is not focusable while it is shown and system UI is hidden. The flag is then
        // cleared so the dialog can receive input again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        ViewUtils.HideSystemUi(getWindow());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
