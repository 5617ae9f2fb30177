package com.vellalix.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs: a window without title or frame that shows the subclass's layout at
 * the subclass's size. initViews has run when the constructor returns.
 */
public abstract class BaseDialog {

    protected Context context;
    /** Screen width in pixels. */
    protected int SCREEN_WIDTH;

    private Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(setContentView());
        Window window = dialog.getWindow();
        // The layout draws its own background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(setDialogWidth(), setDialogHeight());
        initViews(window);
    }

    /**
     * The layout id of the dialog.
     */
    protected abstract int setContentView();

    /**
     * Width in pixels.
     */
    protected abstract int setDialogWidth();

    /**
     * Height in pixels; wraps the content unless overridden.
     */
    protected int setDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract void initViews(Window view);

    public void show() {
        dialog.show();
    }

    public void dissMiss() {
        dialog.dismiss();
    }
}
