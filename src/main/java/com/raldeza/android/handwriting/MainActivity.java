/*
 * Signing screen. The employee draws a signature, and the upload sends it together with a photo.
 * When Upload is tapped, the drawing is captured into signatureBitmap and camera permission is
 * requested through RxPermissions; if it is granted, CameraActivity is opened for result 201. When
 * the camera returns RESULT_OK, the signature is Base64-encoded and sent with the photo string
 * from the ICON_PICTURE extra, under the employee number passed in by ConfirmQueryActivity. A
 * successful upload sets RESULT_OK and closes the screen, which makes the caller query again.
 */
package com.raldeza.android.handwriting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeza.android.handwriting.bean.UploadResponseData;
import com.raldeza.android.handwriting.request.IUploadCallBack;
import com.raldeza.android.handwriting.request.RequestManager;
import com.raldeza.android.handwriting.util.Base64;
import com.raldeza.android.handwriting.util.ToastUtils;
import com.raldeza.android.handwriting.view.SignaturePadView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class MainActivity extends Activity implements View.OnClickListener, SignaturePadView.OnSignedListener
, IUploadCallBack {

    private TextView buttonClear;

    private TextView buttonUpload;

    private LinearLayout mSignBackLl;

    private SignaturePadView viewSignaturePad;

    /**
     * Signature captured at the Upload tap and kept until the camera returns. The upload sends
     * this copy, not whatever is on the pad at that moment.
     */
    private Bitmap signatureBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initEvent();
    }

    private void initView() {

        mSignBackLl = findViewById(R.id.sign_back_ll);
        buttonClear = findViewById(R.id.buttonClear);
        buttonUpload = findViewById(R.id.buttonUpload);
        viewSignaturePad = findViewById(R.id.viewSignaturePad);
    }

    private void initEvent() {
        buttonClear.setOnClickListener(this);
        buttonUpload.setOnClickListener(this);
        mSignBackLl.setOnClickListener(this);
        viewSignaturePad.setOnSignedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_back_ll:
                finish();
                break;
            case R.id.buttonUpload:
                // A null bitmap counts as no signature, and neither the permission prompt nor the
                // camera is started.
                signatureBitmap = viewSignaturePad.getSignatureBitmap();
                if (signatureBitmap == null) {
                    ToastUtils.showLongToast(getApplicationContext(), "签名不能为空");
                    return;
                }
                RxPermissions rxPermissions = new RxPermissions(this);
                // The consumer receives the permission result. Only a grant opens the camera; a
                // denial shows a toast and leaves the signature in place.
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                //已获取权限
                                if (granted) {
                                    Intent intent = new Intent(MainActivity.this, CameraActivity.class);
                                    startActivityForResult(intent, AppConstants.REQUEST_CODE);
                                } else {
                                    Toast.makeText(MainActivity.this, "您已拒绝该权限，无法进行拍照，请到权限管理打开该权限", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                break;
            case R.id.buttonClear:
                // Clearing the pad triggers onClear, which disables the Clear button again.
                viewSignaturePad.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartSigning() {
        buttonClear.setEnabled(true);
    }

    @Override
    public void onSigned() {
        buttonClear.setEnabled(true);
    }

    @Override
    public void onClear() {
        buttonClear.setEnabled(false);
    }


    //上传结果回调
    @Override
    public void uploadCallBack(UploadResponseData data) {
        // A successful upload shows the server message, returns RESULT_OK with the launching
        // Intent and closes the screen, so ConfirmQueryActivity refreshes. On failure the screen
        // stays open so the user can try again.
        if (TextUtils.equals(data.getStatus(), AppConstants.SUCCESS)) {//上传成功重新更新一下数据
            ToastUtils.showLongToast(getApplicationContext(), data.getMessage());
            if (TextUtils.equals(data.getRepeat_status(), AppConstants.COLLECT_AUDIT));
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showLongToast(this, data.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result with RESULT_OK starts an upload. If the camera is cancelled,
        // nothing is sent.
        if (resultCode == RESULT_OK) {
            //照像请求
            if (requestCode == AppConstants.REQUEST_CODE) {
                //获取员工号
                String emp_no = getIntent().getStringExtra(AppConstants.EMP_NUMBER);
                // Without an employee number from the launching Intent, the camera result is
                // dropped and nothing is uploaded.
                if (!TextUtils.isEmpty(emp_no)) {
                    Bundle bundle = data.getExtras();
                    Toast.makeText(getApplicationContext(), "正在上传签名与头像，请勿退出界面..", Toast.LENGTH_SHORT).show();
                    // Combines the signature bitmap saved at the Upload tap with the photo string
                    // from the camera result, and sends both under one employee number. The reply
                    // comes back in uploadCallBack.
                    RequestManager.uploadImgByEmpNo(getApplicationContext(), emp_no, Base64.encodeBitmapToString(signatureBitmap),
                            bundle.getString(AppConstants.ICON_PICTURE), this);
                }
            }
        }
    }

}
