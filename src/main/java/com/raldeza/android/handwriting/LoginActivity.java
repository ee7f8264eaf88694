/*
 * Login screen. After checking that both fields are non-empty, it sends the trimmed account and
 * password to RequestManager.login. The reply in callBack decides the next screen: status "0"
 * opens the query screen, status "1" forces a password change, and anything else shows the
 * server's message. A separate link opens ResetPasswordActivity. Every touch on the screen is also
 * passed to KeyBroadUtil after normal dispatch.
 */
package com.raldeza.android.handwriting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeza.android.handwriting.bean.LoginResponseData;
import com.raldeza.android.handwriting.request.ILoginCallBack;
import com.raldeza.android.handwriting.request.RequestManager;
import com.raldeza.android.handwriting.util.KeyBroadUtil;

public class LoginActivity extends Activity implements View.OnClickListener, ILoginCallBack {

    private EditText mUserNameET;

    private EditText mPasswordET;

    private TextView mLoginBtn;

    private TextView mResetPasswordTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        mUserNameET = findViewById(R.id.login_account_et);
        mPasswordET = findViewById(R.id.login_pwd_et);
        mLoginBtn = findViewById(R.id.login_tv);
        mResetPasswordTv = findViewById(R.id.reset_password_tv);
        mLoginBtn.setOnClickListener(this);
        mResetPasswordTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Empty-field checks return early, so no request is sent until both fields hold
            // non-blank text.
            case R.id.login_tv:
                //登录
                if (TextUtils.isEmpty(mUserNameET.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_account_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mPasswordET.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_password_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestManager.login(getApplicationContext(), mUserNameET.getText().toString().trim(), mPasswordET.getText().toString().trim(), this);
                break;
            // The login screen stays open under the reset screen, so Back from the reset screen
            // returns here.
            case R.id.reset_password_tv:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void callBack(LoginResponseData data) {
        // Both success paths call finish, so Back from the next screen does not return to login.
        if (TextUtils.equals(data.getStatus(), AppConstants.SUCCESS)) {//登录成功跳转查询界面
            startActivity(new Intent(this, ConfirmQueryActivity.class));
            finish();
        } else if (TextUtils.equals(data.getStatus(), AppConstants.ALREADY_COLLECT)) {//状态为1表示需要修改初始密码
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            // The user name is read from the field when the reply arrives, not when the request
            // was sent, and is passed on so ChangePasswordActivity knows which account to update.
            intent.putExtra(AppConstants.USER_NAME, mUserNameET.getText().toString().trim());
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // The event is dispatched to the views first, and that result is returned unchanged. The
        // helper call after it gets the focused view, which may be null, and the event, and its
        // return value is ignored.
        boolean result = super.dispatchTouchEvent(ev);
        KeyBroadUtil.isShouldHideInput(getCurrentFocus(), ev);
        return result;
    }
}
