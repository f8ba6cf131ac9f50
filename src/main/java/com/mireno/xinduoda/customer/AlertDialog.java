/*
 * Shows a dialog from the dialog_alert layout with a title, a message and one or two buttons.
 * setMode must be called before the first show, because onCreate builds the views and applies the
 * mode only once. setMessage, setTitle and setAlertDialogListener write to views that are looked
 * up in onCreate, so they need to run after it, for example after show(). Each button first
 * dismisses the dialog and then calls the matching callback if a listener has been set.
 */
package com.mireno.xinduoda.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mireno.xinduoda.R;

/**
 * 自定义的Alert Dialog，继承Dialog
 * 可以实现的功能，可以设置为一个按钮或者2个按钮，设置中间displayMessage，两个按钮的内容
 *
 */

public class AlertDialog extends Dialog {

    /**
     * A mode value other than these two matches neither switch case, leaving the layout's own
     * visibility and backgrounds.
     */
    public static final int MODE_TWO_BUTTON = 0;
    public static final int MODE_ONE_BUTTON = 1;

    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnOk;
    private Button mBtnNo;
    private View mViewBtnDivider;

    /**
     * Two buttons are used unless setMode is called before the dialog is created.
     */
    private int mCurrentMode = MODE_TWO_BUTTON;

    private DialogInterface mDialogInterface;

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Read only in initView, so a change after onCreate does not alter the buttons already shown.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up its children.
        this.setContentView(R.layout.dialog_alert);
        initView();
    }

    /**
     * 初始化操作，如果没有传入对应的事件处理，则只关闭对话框
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mBtnOk = (Button) findViewById(R.id.btn_yes);
        mBtnNo = (Button) findViewById(R.id.btn_no);

        mViewBtnDivider = findViewById(R.id.view_divider);

        // One-button mode hides the cancel button and the divider and gives OK the single-button
        // background.
        switch (mCurrentMode) {
            case MODE_ONE_BUTTON:
                mBtnNo.setVisibility(View.GONE);
                mViewBtnDivider.setVisibility(View.GONE);
                mBtnOk.setBackgroundResource(R.drawable.dialog_btn_only_one);
                break;
            case MODE_TWO_BUTTON:
                mBtnOk.setVisibility(View.VISIBLE);
                mBtnNo.setVisibility(View.VISIBLE);
                mViewBtnDivider.setVisibility(View.VISIBLE);
                mBtnOk.setBackgroundResource(R.drawable.dialog_btn_positive);
                mBtnNo.setBackgroundResource(R.drawable.dialog_btn_negative);
                break;
        }

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the callback runs with the dialog already
                // closing, so it can safely show another dialog.
                AlertDialog.this.dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnOkClickListener();
                }
            }
        });

        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnCancelClickListener();
                }
            }
        });
    }

    /**
     * 给对话框中间设置文字
     *
     * @param msg
     */
    public void setMessage(String msg) {
        mTvMessage.setText(msg);
    }

    /**
     * 给对话框的标题设置文字
     *
     * @param title
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 设置接口
     *
     * @param btn_left_txt
     * @param btn_right_txt
     * @param dialogInterface
     */
    public void setAlertDialogListener(String btn_left_txt, String btn_right_txt, DialogInterface dialogInterface) {

        mDialogInterface = dialogInterface;
        // Text order is swapped: the right-hand text labels OK and the left-hand text labels
        // cancel.
        mBtnOk.setText(btn_right_txt);
        mBtnNo.setText(btn_left_txt);
    }

    /**
     * 实现对话框操作的接口
     *
     */
    public interface DialogInterface {
        /**
         * Ok按钮的点击事件处理
         */
        void OnOkClickListener();

        /**
         * Cancel按钮的点击事件处理
         */
        void OnCancelClickListener();
    }
}
