/*
 * Logs a user in with an 11-digit phone number and a password in two chained steps. btnLogin
 * validates the input and the network, shows a progress dialog and calls
 * mCenter.cUserLoginWithUserName. didUserLogin receives the result; on success it stores the
 * returned user id and token and requests an access token for the same phone through
 * EZVIZYunUtils, with this activity as listener. eZVIZLoginOk parses that response, gives the
 * token to EZOpenSDK and opens the equipment list. The failure branches close the dialog and show
 * a toast. The phone field carries the number between the steps, and the remaining handlers only
 * restyle icons, underlines and text.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.android.util.TXNetworkUtil;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.util.TXToastUtil;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.listener.EZVIZYunListener;
import com.mireno.xinduoda.model.EZVIZUserBean;
import com.mireno.xinduoda.util.EZVIZYunUtils;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.scan.main.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements EZVIZYunListener, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * 0 means the password is masked and 1 that it is shown; btnShowPw flips it on each tap.
     */
    public int showPwType = 0;
    public int showAgainPwType = 0;
    public EditText editPhone;
    public EditText editPassword;
    public ImageButton btnShowPw;
    private Button btnRegist;
    private Button btnForgetPw;
    private TextView btnQRCodeLogin;
    private ImageView imageHead;
    private ImageView imgPhone;
    private ImageView imgPassword;
    private View passwordLine;
    /**
     * Set when login is tapped and read later by didUserLogin and eZVIZLoginOk. It must hold the
     * number before the first step starts, because both callbacks use it rather than the field
     * text.
     */
    private String phone;
    private View phoneLine;
    private String TAG = "utoken";

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    protected void didUserLogin(int result, String errorMessage, String uid, String token) {
        super.didUserLogin(result, errorMessage, uid, token);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    TXDebug.o(TAG, "gizwits.userid：" + uid);
                    // The id and token are saved under fixed keys before the second step; nothing
                    // here removes them if the token request fails afterwards.
                    TXShareFileUtil.getInstance().putString("gizwits_user_id", uid);
                    TXShareFileUtil.getInstance().putString("giz_wits_user_token", token);
                    // The second step uses the phone captured at tap time, so edits made to the
                    // field meanwhile don't change the request.
                    getEZVIZAccessToken(phone);
                } else {
                    // On failure the dialog is closed here. On success it stays up until one of
                    // the token callbacks closes it.
                    stopProgressDialog();
                    TXToastUtil.getInstance().showMessage("用户名或密码错误");
                }
            }
        });
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        editPhone = (EditText) findViewById( R.id.editPhone );
        editPassword = (EditText) findViewById( R.id.editPassword );
        btnShowPw = (ImageButton) findViewById( R.id.btnShowPw );
        imageHead = (ImageView) findViewById( R.id.imageHead );
        imgPhone = (ImageView) findViewById( R.id.imgPhone );
        imgPassword = (ImageView) findViewById( R.id.imgPassword );
        phoneLine = findViewById( R.id.phoneLine );
        passwordLine = findViewById(R.id.passwordLine);
        btnQRCodeLogin = (TextView) findViewById(R.id.btnQRCodeLogin);
        btnRegist = (Button) findViewById( R.id.btnRegist );
        btnForgetPw = (Button) findViewById( R.id.btnForgetPw );

        btnShowPw.setOnClickListener( this );
        findViewById( R.id.btnLogin ).setOnClickListener( this );
        btnForgetPw.setOnClickListener( this );
        btnRegist.setOnClickListener( this );
        btnQRCodeLogin.setOnClickListener( this );
        editPhone.setOnFocusChangeListener( this );
        editPassword.setOnFocusChangeListener( this );
        btnQRCodeLogin.setOnTouchListener(this);
        btnRegist.setOnTouchListener(this);
        btnForgetPw.setOnTouchListener( this );

        editPhone.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 11 trimmed characters selects head_portrait and any other length the
                // _act variant. For example, typing the eleventh digit switches the image and
                // deleting one switches it back. afterTextChanged repeats the same check.
                if (editPhone.getText().toString().trim().length() == 11) {
                    imageHead.setBackground( getResources().getDrawable( R.drawable.head_portrait ) );
                } else {
                    imageHead.setBackground( getResources().getDrawable( R.drawable.head_portrait_act ) );
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editPhone.getText().toString().trim().length() == 11) {
                    imageHead.setBackground( getResources().getDrawable( R.drawable.head_portrait ) );
                } else {
                    imageHead.setBackground( getResources().getDrawable( R.drawable.head_portrait_act ) );
                }
            }
        } );
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message message) {
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnShowPw:
                // The toggle changes the input type between visible and masked password and swaps
                // the eye icon to match. setSelection then places the cursor at the trimmed text
                // length, which is the end unless the text has surrounding spaces.
                if (showPwType==0){
                    showPwType = 1;
                    btnShowPw.setBackground( getResources().getDrawable( R.drawable.icon_eye) );
                    editPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
                }else {
                    btnShowPw.setBackground( getResources().getDrawable( R.drawable.icon_eye_act ) );
                    showPwType = 0;
                    editPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                }
                editPassword.setSelection( editPassword.getText().toString().trim().length() );
                break;
            case R.id.btnLogin:
                phone = editPhone.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // The checks run in order: phone length, empty password, network. The first one
                // that fails shows its toast and breaks out before any dialog starts. phone is
                // assigned before the checks, so a rejected tap still overwrites it.
                if (phone.length() != 11) {
                    TXToastUtil.getInstance().showMessage( "手机号不正确" );
                    break;
                }
                if (password.length() == 0) {
                    TXToastUtil.getInstance().showMessage( "密码不能为空" );
                    break;
                }
                if (!TXNetworkUtil.isNetworkConnected( this )) {
                    TXToastUtil.getInstance().showMessage( "网络故障，请检查网络" );
                    break;
                }
                // The dialog opened here is closed only by the callbacks: didUserLogin on failure,
                // or one of the token callbacks.
                startProgressDialog();
                mCenter.cUserLoginWithUserName(phone,password);
                break;
            // Register and forgot-password open the same RegistActivity and are told apart by the
            // action extra; the QR option opens CaptureActivity from the com.videogo scan package
            // with its own action value.
            case R.id.btnRegist:
                intent.putExtra( "action", "regist" );
                startActivity( intent.setClass( this, RegistActivity.class ) );
                break;
            case R.id.btnForgetPw:
                intent.putExtra( "action", "forge" );
                startActivity( intent.setClass( this, RegistActivity.class ) );
                break;
            case R.id.btnQRCodeLogin:
                intent.putExtra( "action", "qrCodeLogin" );
                startActivity( intent.setClass( this, CaptureActivity.class ) );
                break;
        }
    }


    /**
     * Builds a request for the token/getAccessToken path with the phone as its only parameter.
     * paramsInit shapes the final parameter map, and doPost reports back to this activity through
     * the EZVIZYunListener callbacks below.
     */
    public void getEZVIZAccessToken(String phone) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put( "phone", phone );

        Map<String, Object> map = EZVIZYunUtils.getInstance().paramsInit( "token/getAccessToken", paramsMap );

        EZVIZYunUtils.getInstance().doPost( map, this );
    }

    @Override
    public void eZVIZLoginOk(String response) {

        // Expects a JSON body with a result object that holds code, msg and an optional data
        // object.
        JSONObject resultJson = JSON.parseObject(response).getJSONObject("result");
        final EZVIZUserBean eZVIZUserBean = new EZVIZUserBean();
        eZVIZUserBean.code = resultJson.getString("code");
        eZVIZUserBean.msg = resultJson.getString("msg");
        JSONObject dataJson = resultJson.getJSONObject("data");
        // Success is decided by whether data is present, not by the code value. With data, the
        // token is set on EZOpenSDK at once, before the UI post; without it, the server's msg
        // becomes the toast.
        if (dataJson != null) {
            eZVIZUserBean.accessToken = dataJson.getString("accessToken");
            eZVIZUserBean.userId = dataJson.getString("userId");
            TXDebug.o(TAG, "ezviz.userid：" + eZVIZUserBean.userId);
            EZOpenSDK.getInstance().setAccessToken(eZVIZUserBean.accessToken);
            // The UI steps run in order: toast, save the phone under gizwits_user_phone, close the
            // dialog, finish, open EquipmentListActivity, then record the sign-in with
            // MobclickAgent under the phone. Finishing first means Back from the equipment list
            // does not return to this screen.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TXToastUtil.getInstance().showMessage("登录成功");
                    TXShareFileUtil.getInstance().putString("gizwits_user_phone", phone);
                    stopProgressDialog();
                    finish();
                    startActivity(new Intent(LoginActivity.this, EquipmentListActivity.class));
                    MobclickAgent.onProfileSignIn(phone);
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopProgressDialog();
                    TXToastUtil.getInstance().showMessage(eZVIZUserBean.msg);
                }
            });
        }
    }

    @Override
    public void eZVIZLoginError() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
                TXToastUtil.getInstance().showMessage("登录失败");
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.editPhone:
                if (hasFocus) {
                    imgPhone.setBackground(getResources().getDrawable(R.drawable.icon_password_act));
                    phoneLine.setBackground(getResources().getDrawable(R.drawable.land_line_act));
                }else {
                    imgPhone.setBackground(getResources().getDrawable(R.drawable.icon_password));
                    phoneLine.setBackground(getResources().getDrawable(R.drawable.land_line));
                }
                break;
            case R.id.editPassword:
                if (hasFocus) {
                    imgPassword.setBackground(getResources().getDrawable(R.drawable.icon_lock_act));
                    passwordLine.setBackground(getResources().getDrawable(R.drawable.land_line_act));
                }else {
                    imgPassword.setBackground(getResources().getDrawable(R.drawable.icon_lock));
                    passwordLine.setBackground(getResources().getDrawable(R.drawable.land_line));
                }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.btnRegist:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnRegist.setTextColor(getResources().getColor(R.color.white));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnRegist.setTextColor(getResources().getColor(R.color.color_999999));
                }
                break;
            case R.id.btnForgetPw:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnForgetPw.setTextColor(getResources().getColor(R.color.white));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnForgetPw.setTextColor(getResources().getColor(R.color.color_999999));
                }
                break;
            case R.id.btnQRCodeLogin:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnQRCodeLogin.setTextColor(getResources().getColor(R.color.color_48a1dd));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnQRCodeLogin.setTextColor(getResources().getColor(R.color.color_999999));
                }
                break;
        }
        return false;
    }
}
