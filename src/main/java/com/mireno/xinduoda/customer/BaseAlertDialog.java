/*
 * Shows a dialog built from dialog_alert with a title, a message and either one or two buttons,
 * chosen by the mode. The mode is applied once in onCreate, so setMode has to come before the
 * first show. The setters write to views found during onCreate, which means they only work once
 * the dialog has been created, for example after show(). Pressing either button dismisses the
 * dialog and then calls the matching listener method, if a listener was set.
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

public class BaseAlertDialog extends Dialog {

    /**
     * Any mode value besides these two falls through the switch, leaving the layout's default
     * look.
     */
    public static final int MODE_TWO_BUTTON = 0;
    public static final int MODE_ONE_BUTTON = 1;

    private TextView mTvTitle;
    private TextView mTvMessage;
    private Button mBtnOk;
    private Button mBtnNo;
    private View mViewBtnDivider;

    /**
     * Two buttons by default when setMode is not called in time.
     */
    private int mCurrentMode = MODE_TWO_BUTTON;

    private DialogInterface mDialogInterface;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Takes effect only if called before onCreate, because initView reads it there and nowhere
     * else.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view first is what lets initView find the title, message, buttons
        // and divider.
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

        // In one-button mode only OK stays visible and it takes the single-button background;
        // two-button mode shows both buttons and the divider.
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
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog without this one in the way.
                BaseAlertDialog.this.dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnOkClickListener();
                }
            }
        });

        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAlertDialog.this.dismiss();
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

        // Swapped text order: btn_right_txt goes on the OK button and btn_left_txt on the cancel
        // button.
        mDialogInterface = dialogInterface;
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
