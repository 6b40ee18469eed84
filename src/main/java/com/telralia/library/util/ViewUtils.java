/*
 * Puts a window into immersive full-screen mode, hiding the status and navigation bars. It keeps
 * the window that way by reapplying the same flags whenever system UI visibility changes.
 */
package com.telralia.library.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtils {

    /**
     * 隐藏系统UI
     */
    public static void HideSystemUi(final Window window) {
        //Enables regular immersive mode.
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(uiOptions);

        // 系统UI重新显示时再次隐藏
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });

    }
}
