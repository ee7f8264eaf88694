/*
 * Main query screen for the signed-in employee. On creation and on every Query tap it shows a
 * spinner and asks RequestManager.queryByEmpNo for the record. The reply arrives in queryResult,
 * which saves it in mQueryResponseData and fills in the name, the collected signature image and
 * the face photo, then shows a toast chosen by repeat_status. The Sign button opens MainActivity
 * for a result, passing the saved employee number. When MainActivity returns RESULT_OK, the screen
 * queries again to show the new state.
 */
package com.raldeza.android.handwriting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeza.android.handwriting.bean.QueryResponseData;
import com.raldeza.android.handwriting.request.IRequestCallBack;
import com.raldeza.android.handwriting.request.RequestManager;
import com.raldeza.android.handwriting.util.BitmapUtils;
import com.raldeza.android.handwriting.util.ToastUtils;

public class ConfirmQueryActivity extends Activity implements View.OnClickListener, IRequestCallBack {

    private Button mQueryB;

    private TextView mUserName;

    private ImageView mCollectIV;

    private ImageView mPeoplePictureIv;

    private ProgressBar mLoadingPB;

    private Button mSignedB;

    /**
     * Last query reply. It is null until the first reply arrives, and the Sign button does nothing
     * while it is null.
     */
    private QueryResponseData mQueryResponseData;

    private TextView mCollectSuccessHintTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        initView();
        initEvent();
        queryByEmpNo();
    }

    private void initView() {
        mQueryB = findViewById(R.id.buttonQuery);
        mUserName = findViewById(R.id.worker_name_tv);
        mCollectIV = findViewById(R.id.collect_iv);
        mPeoplePictureIv = findViewById(R.id.people_picture_iv);
        mLoadingPB = findViewById(R.id.loading_pb);
        mSignedB = findViewById(R.id.sign_b);
        mCollectSuccessHintTv = findViewById(R.id.collect_hint_tv);

    }

    private void initEvent() {
        mQueryB.setOnClickListener(this);
        mSignedB.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_b:
                if (mQueryResponseData != null) {
                    //录入审核完成意味着已经签名，过一次审核则可以进行修改审核
                    if (TextUtils.equals(mQueryResponseData.getRepeat_status(), AppConstants.COLLECT_AUDIT)) {
                        new AlertDialog.Builder(this)
                                .setTitle("签名已经审核通过，点击确定可修改签名")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        jumpSignActivity();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    } else {
                        jumpSignActivity();
                    }
                }
                break;
            case R.id.buttonQuery:
                queryByEmpNo();
                break;
        }
    }

    //跳转签名并且上传头像界面
    private void jumpSignActivity() {
        // The employee number from the last reply goes to MainActivity under EMP_NUMBER.
        // MainActivity needs it in order to upload, and uploads nothing without it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(AppConstants.EMP_NUMBER, mQueryResponseData.getEmp_no());
        startActivityForResult(intent, AppConstants.MAIN_REQUEST_CODE);
    }

    //通过员工号查询
    private void queryByEmpNo() {
        // The spinner is hidden again only in queryResult, so it stays visible until a reply
        // arrives.
        mLoadingPB.setVisibility(View.VISIBLE);
        RequestManager.queryByEmpNo(getApplicationContext(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refresh happens only if both the result is RESULT_OK and the request code is 202.
        // MainActivity sets RESULT_OK after a successful upload, so closing it with Back changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            //返回界面查询结果并且刷新界面
            if (requestCode == AppConstants.MAIN_REQUEST_CODE) {
                queryByEmpNo();
            }
        }
    }

    //返回队查询总回掉进行刷新
    @Override
    public void queryResult(QueryResponseData data) {
        // The reply is saved before the status check, so the Sign button uses it even when the
        // query failed.
        mQueryResponseData = data;
        mLoadingPB.setVisibility(View.GONE);
        if (TextUtils.equals(data.getStatus(), AppConstants.SUCCESS)) {
            mUserName.setText(data.getEmp_name());
            //采集图像
            if (!TextUtils.isEmpty(data.getImg_base64())) {
                mCollectIV.setImageBitmap(BitmapUtils.stringToBitmap(data.getImg_base64()));
            } else {
                mCollectIV.setImageBitmap(null);
            }
            //照片
            if (!TextUtils.isEmpty(data.getFace_base64())) {
                mPeoplePictureIv.setImageBitmap(BitmapUtils.stringToBitmap(data.getFace_base64()));
            } else {
                mPeoplePictureIv.setImageBitmap(null);
            }
            // "0" means not yet signed and only shows a hint. Statuses "1" and "2" also show
            // collect_hint_tv, which nothing in this class hides again.
            if (TextUtils.equals(data.getRepeat_status(), AppConstants.NO_COLLECT)) {//未采集
                ToastUtils.showLongToast(this, getResources().getString(R.string.not_sign));
            } else if (TextUtils.equals(data.getRepeat_status(), AppConstants.ALREADY_COLLECT)) {//已经采集等待审核
                ToastUtils.showLongToast(this, getResources().getString(R.string.is_resign));
                mCollectSuccessHintTv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(data.getRepeat_status(), AppConstants.COLLECT_AUDIT)) {//已经审核完成
                ToastUtils.showLongToast(this, getResources().getString(R.string.already_signed_hint));
                mCollectSuccessHintTv.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(data.getRepeat_status(), AppConstants.COLLECT_AUDIT)) {//已经锁定无法修改
                ToastUtils.showLongToast(this, getResources().getString(R.string.already_signed_hint));
            } else if (TextUtils.equals(data.getRepeat_status(), AppConstants.SIGN_CHANGE)) {//电子签名变更走单独界面
                ToastUtils.showLongToast(this, getResources().getString(R.string.sign_change_success));
            }
        } else {
            // On a failed query the server's message is shown and the previous name and images
            // stay in place.
            ToastUtils.showLongToast(this, data.getMessage());
        }

    }


}
