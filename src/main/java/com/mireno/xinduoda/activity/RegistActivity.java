/*
 * Drives a phone-verification screen used for both registration and password recovery, chosen by
 * the "action" extra. On start it fetches an image captcha and keeps its token and id in fields.
 * The send-code button passes these to mCenter with the typed captcha and phone, and starts a
 * one-second countdown on handler; the failure callback cancels that countdown. Text watchers
 * recolour the buttons as the fields fill. The next button hands phone, SMS code and action to
 * SetPasswordActivity, and a REQUEST_TYPE_REGIST_OK event closes the screen.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXNetworkUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.Constants;
import com.mireno.xinduoda.R;

public class RegistActivity extends BaseActivity implements TextWatcher {
    public  EditText editPhone;
    public  EditText editImgCode;
    public  EditText editVerCode;
    public  Button btnNext;
    public  ImageButton btnImgCode;
    public  TextView txtTitle;
    public  TextView btnGetCode;
    /**
     * Read from the launching intent and forwarded unchanged to SetPasswordActivity; the value
     * "forge" selects the password-recovery title.
     */
    public  String action;
    /**
     * capId and token come from the latest didGetCaptchaCode call and are sent with each SMS
     * request, so a captcha refresh replaces them.
     */
    public String capId;
    public String token;
    /**
     * Seconds left before send-code may be pressed again. onClick, the countdown handler and the
     * SMS failure callback all use it, and the latter two reset it to 60 when the countdown ends.
     */
    private int totalTime = 60;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    public void initData() {
        // With no connection only a toast is shown and no captcha is requested, so capId and token
        // stay null until the captcha image button is tapped.
        if (!TXNetworkUtil.isNetworkConnected(this)) {
            TXToastUtil.getInstance().showMessage("网络故障，请检查网络");
        }else {
            mCenter.cGetCaptchaCode("YOUR_CAPTCHA_APP_KEY");
        }
        // Uses txtTitle, so initView must already have run.
        action = getIntent().getStringExtra("action");
        if ("forge".equals(action)) {
            txtTitle.setText("找回密码");
        } else {
            txtTitle.setText("用户注册");
        }

    }

    @Override
    public void initView() {
        editPhone = (EditText) findViewById(R.id.editPhone);
        editImgCode = (EditText) findViewById(R.id.editImgCode);
        editVerCode = (EditText) findViewById(R.id.editVerCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnImgCode = (ImageButton) findViewById(R.id.btnImgCode);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnGetCode = (TextView) findViewById(R.id.btnGetCode);

        findViewById(R.id.btnBack).setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnImgCode.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        editVerCode.addTextChangedListener(this);
        editImgCode.addTextChangedListener(this);
        editPhone.addTextChangedListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // REQUEST_TYPE_REGIST_OK asks registration pages to close
        if (event instanceof Integer && ((Integer) event) == Constants.REQUEST_TYPE_REGIST_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnNext:
                // The phone must be exactly 11 characters after trimming, while the captcha and
                // SMS code only need to be non-empty here; the captcha text itself is not
                // forwarded.
                String phoneNumber = editPhone.getText().toString().trim();
                String imgCode = editImgCode.getText().toString().trim();
                String SMSCode = editVerCode.getText().toString().trim();
                if (phoneNumber.length() != 11) {
                    TXToastUtil.getInstance().showMessage("手机号不正确");
                } else if (imgCode.length() == 0) {
                    TXToastUtil.getInstance().showMessage("图片验证码不能为空");
                } else if (SMSCode.length() == 0) {
                    TXToastUtil.getInstance().showMessage("短信验证码不能为空");
                } else {
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("smsCode", SMSCode);
                    intent.putExtra("action", action);
                    startActivity(intent.setClass(this, SetPasswordActivity.class));
                }
                break;
            case R.id.btnImgCode:
                startProgressDialog();
                // Fetches a new captcha; the progress dialog started just before is stopped in
                // didGetCaptchaCode.
                mCenter.cGetCaptchaCode("YOUR_CAPTCHA_APP_KEY");
                break;
            case R.id.btnGetCode:
                String capCode = editImgCode.getText().toString().trim();
                String phone=  editPhone.getText().toString().trim();
                if (phone.length()!=11){
                    TXToastUtil.getInstance().showMessage("手机号不正确");
                }else if (capCode.length()==0){
                    TXToastUtil.getInstance().showMessage("图片验证码不能为空");
                }else{
                    // The countdown starts before the request result is known. The label shows
                    // "60s" at once and handler ticks each second, and didRequestSendPhoneSMSCode
                    // undoes this on failure.
                    startProgressDialog();
                    btnGetCode.setEnabled(false);
                    btnGetCode.setText(totalTime + "s");
                    handler.sendEmptyMessageDelayed(0, 1000);
                    mCenter.cRequestSendPhoneSMSCode(token,capId,capCode,phone);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    // Counts down the SMS resend button once per second
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            totalTime--;
            if(totalTime<0){
                totalTime=60;
                handler.removeMessages(0);
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取");
            }else{
                btnGetCode.setText(totalTime + "s");
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops a pending tick so the handler does not update btnGetCode after the activity is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void didGetCaptchaCode(int result,String errorMessage,String token ,String captchaId,String captchaURL) {
        super.didGetCaptchaCode(result, errorMessage, token, captchaId, captchaURL);
        // These are stored before the result is checked, so a failed fetch still overwrites the
        // previous id and token.
        this.capId = captchaId;
        this.token = token;
        final int resultCode = result;
        final String errorMsg = errorMessage;
        final String capUrl = captchaURL;
        // View and dialog changes are handed to mMainHandler instead of being made in the
        // callback; on success the captcha image is loaded into btnImgCode.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    stopProgressDialog();
                    ImageLoader.getInstance().displayImage(capUrl, btnImgCode);
                } else {
                    stopProgressDialog();
                    TXToastUtil.getInstance().showMessage(errorMsg);
                }
            }
        });

    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send-code is highlighted and clickable once the trimmed phone has at least 11 characters
        // and the captcha at least 4. For example, a 10-character phone leaves it grey and
        // unclickable.
        if(editPhone.getText().toString().trim().length()>10 && editImgCode.length()>3){
            btnGetCode.setTextColor(getResources().getColor(R.color.color_48a1dd));
            btnGetCode.setClickable(true);
        }else{
            btnGetCode.setTextColor(getResources().getColor(R.color.color_666666));
            btnGetCode.setClickable(false);
        }

        // Next turns blue only when the SMS code also has at least 6 characters; the captcha and
        // SMS lengths are measured untrimmed, unlike the phone.
        if(editVerCode.length()>5
                && editPhone.getText().toString().trim().length()>10
                && editImgCode.length()>3){
            btnNext.setBackground(getResources().getDrawable(R.drawable.bule_button_bg));
        }else{
            btnNext.setBackground(getResources().getDrawable(R.drawable.btn_next_bg));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Repeats the next-button check once the edit has been applied.
        if(editVerCode.length()>5
                && editPhone.getText().toString().trim().length()>10
                && editImgCode.length()>3){
            btnNext.setBackground(getResources().getDrawable(R.drawable.bule_button_bg));
        }else{
            btnNext.setBackground(getResources().getDrawable(R.drawable.btn_next_bg));
        }

    }

    @Override
    protected void didRequestSendPhoneSMSCode(int result,String errorMessage) {
        super.didRequestSendPhoneSMSCode(result, errorMessage);
        final int resultCode = result;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog from the send-code click is stopped on both outcomes.
                stopProgressDialog();

                if (resultCode == 0) {
                    TXToastUtil.getInstance().showMessage("验证码已发送，请注意查收");
                }else{
                    TXToastUtil.getInstance().showMessage("图片验证码不正确");
                    totalTime=60;
                    handler.removeMessages(0);
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取");
                }
            }
        });
    }

}
