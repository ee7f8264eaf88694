/*
 * Password-reset screen. It takes an account name and an ID number and checks that neither field
 * is empty. It then sends both, untrimmed, to RequestManager.resetPassword. Status "0" opens
 * ChangePasswordActivity with the trimmed account name and finishes this screen; any other reply
 * shows the server message.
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

public class ResetPasswordActivity extends Activity implements View.OnClickListener, IConfirmCallBack{

    private EditText mUserNameET;

    private EditText mIdNumberET;

    private TextView mConfirmTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        initEvent();
    }

    private void initView(){
        mUserNameET = findViewById(R.id.user_name_et);
        mIdNumberET = findViewById(R.id.id_number_et);
        mConfirmTV = findViewById(R.id.confirm_tv);
    }

    private void initEvent(){
        mConfirmTV.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // These checks do not trim, so a field holding only spaces passes and is sent as it is.
        if(TextUtils.isEmpty(mUserNameET.getText().toString())){
            Toast.makeText(getApplicationContext(), getString(R.string.login_account_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(mIdNumberET.getText().toString())){
            Toast.makeText(getApplicationContext(), getString(R.string.id_number), Toast.LENGTH_SHORT).show();
            return;
        }
        // The account is sent untrimmed here, but callBack forwards the trimmed text. For example,
        // "abc " is sent to the server as "abc ", while ChangePasswordActivity receives "abc".
        RequestManager.resetPassword(getApplicationContext(), mUserNameET.getText().toString(), mIdNumberET.getText().toString(), this);
    }

    @Override
    public void callBack(ConfirmResponseData data) {
        // The account text is read again when the reply arrives, so an edit made while waiting
        // changes what is forwarded.
        if(TextUtils.equals(data.getStatus(), AppConstants.SUCCESS)){
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            intent.putExtra(AppConstants.USER_NAME, mUserNameET.getText().toString().trim());
            startActivity(intent);
            finish();
        }else {
            Toast.makeText(getApplicationContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
