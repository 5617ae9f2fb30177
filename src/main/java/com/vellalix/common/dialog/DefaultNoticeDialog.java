/*
 * Gives BaseDialog its layout and width, and takes the title, message and two buttons from the
 * window in initViews. The setters use fields that only initViews assigns, so they need it to have
 * run first.
 */
package com.vellalix.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.widgets.BaseDialog;

/**
 * A notice with a title, a message and the buttons 确定 and 取消; each button runs the click set
 * for it.
 */
public class DefaultNoticeDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView sureButton;
    private TextView cancelButton;

    public DefaultNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected int setContentView() {
        return R.layout.base_dialog_notice;
    }

    @Override
    protected int setDialogWidth() {
        // Four fifths of the screen, multiplying before dividing: 1082 gives 4328 / 5 = 865.
        return SCREEN_WIDTH * 4 / 5;
    }

    @Override
    protected void initViews(Window view) {
        titleView = (TextView) view.findViewById(R.id.base_dialog_title);
        contentView = (TextView) view.findViewById(R.id.base_dialog_content);
        sureButton = (TextView) view.findViewById(R.id.base_dialog_sure);
        cancelButton = (TextView) view.findViewById(R.id.base_dialog_cancel);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Each call replaces the listener set before.
     */
    public void setSureClick(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }

    public void setCancelClick(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
