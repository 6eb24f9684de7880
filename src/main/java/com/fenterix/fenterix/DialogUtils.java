/*
 * Builds an untitled Dialog around the given view, with a fixed pixel width and a wrapped height;
 * the caller still has to show it.
 */
package com.fenterix.fenterix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class DialogUtils {

    /**
     * 无标题对话框，内容为 view，宽度为 width 像素。
     */
    public static Dialog build(Context context, int width, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
