/*
 * Screen for signing in with a booking code, either typed into etBookNumber or scanned through
 * ScanActivity_ once camera permission is held. clickSign checks the text, shows a non-cancelable
 * progress dialog and calls sign. sign posts the network result to handleSign on the UI thread,
 * and handleSign clears the input and sets the dialog title from the reply.
 */
package com.pritetro.android.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign)
public class SignActivity extends BaseActivity {

    /**
     * Request code that ties onRequestPermissionsResult back to the request made in startScan.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 109;

    @Extra
    String title;
    /**
     * Passed both to ScanActivity_ and to toolNet.sign.
     */
    @Extra
    String perm;
    @ViewById
    protected TextView etBookNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        tvTitle.setText(title);
    }

    @Click(R.id.btnScan)
    void startScan() {
        // Without camera permission, the scanner is started later from onRequestPermissionsResult,
        // and only if the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_QRCODE_PERMISSIONS);
        } else {
            ScanActivity_.intent(this).perm(perm).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_QRCODE_PERMISSIONS) {
            // Only the first result is checked because a single permission was requested; an empty
            // array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ScanActivity_.intent(this).perm(perm).start();
            } else {
                showAlert("扫描二维码需要打开相机和散光灯的权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Background
    public void sign(String code) {
        // Runs on a background thread; handleSign is annotated @UiThread, so the result reaches
        // the views on the UI thread.
        handleSign(app.toolNet.sign(code, perm));
    }

    @UiThread
    public void handleSign(ObjectInfo info) {
        etBookNumber.setText("");
        if (info == null) {
            setDialogTitle("数据错误！");
            return;
        }
        if (info.code == 0) {
            setDialogTitle(info.msg);
        } else {
            setDialogTitle(info.msg);
        }
    }

    @Click(R.id.btnSign)
    public void clickSign() {
        String code = etBookNumber.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what is shown and sent.
        if (code.trim().isEmpty()) {
            showAlert("请输入预约码！");
            return;
        }
        mdProgress = new MaterialDialog.Builder(this)
                .title("正在签到...")
                .positiveText("确定")
                .cancelable(false)
                .content("您的预约码为" + code)
                .show();
        sign(code);
    }
}
