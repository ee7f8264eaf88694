/*
 * Sets a new password for an account. The user types the password twice, and the input is checked
 * on the device before anything is sent. The user name is not typed on this screen: it arrives as
 * the USER_NAME extra from LoginActivity or ResetPasswordActivity. A reply with status "0" leads
 * to the query screen, and any other reply shows its message.
 */
package com.raldeza.android.handwriting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeza.android.handwriting.bean.ConfirmResponseData;
import com.raldeza.android.handwriting.request.IConfirmCallBack;
import com.raldeza.android.handwriting.request.RequestManager;

public class ChangePasswordActivity extends Activity implements View.OnClickListener, IConfirmCallBack {

    private EditText mNewPasswordET;

    private EditText mConfirmPasswordET;

    private TextView mConfirmTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        initEvent();
    }

    private void initView() {
        mNewPasswordET = findViewById(R.id.new_password_et);
        mConfirmPasswordET = findViewById(R.id.confirm_new_password_et);
        mConfirmTV = findViewById(R.id.confirm_tv);
    }

    private void initEvent() {
        mConfirmTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //进行空验证以及密码验证
        if (TextUtils.isEmpty(mNewPasswordET.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_password_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mConfirmPasswordET.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.new_password_not_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // A length of five, such as "12345" in either field, is rejected here before the two
        // fields are compared.
        if (mNewPasswordET.getText().toString().trim().length() < 6 || mConfirmPasswordET.getText().toString().trim().length() < 6) {
            Toast.makeText(getApplicationContext(), getString(R.string.password_greater_than_six), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.equals(mConfirmPasswordET.getText().toString().trim(), mNewPasswordET.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), getString(R.string.password_unlike), Toast.LENGTH_SHORT).show();
            return;
        }

        // The user name comes from the launching Intent and the password is the trimmed new text.
        // Both go to RequestManager.confirm, and this activity receives the reply in callBack.
        RequestManager.confirm(getApplicationContext(), getIntent().getStringExtra(AppConstants.USER_NAME), mNewPasswordET.getText().toString().trim(), this);
    }

    @Override
    public void callBack(ConfirmResponseData data) {
        //更新成功跳转
        if (TextUtils.equals(data.getStatus(), AppConstants.SUCCESS)) {
            startActivity(new Intent(this, ConfirmQueryActivity.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
