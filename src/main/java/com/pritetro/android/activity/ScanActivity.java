/*
 * Scans QR codes with the back camera and submits the "code" field of each JSON payload as a
 * sign-in, together with the perm extra. A read turns decoding off, shows a non-cancelable dialog
 * and starts sign on a background thread. sign reports the server's message through
 * setDialogTitle. Pressing the dialog's positive button runs onClick, which turns decoding back
 * on. The camera is started in onResume and stopped in onPause, so it runs only while the activity
 * is in the foreground.
 */
package com.pritetro.android.activity;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.pritetro.android.R;
import com.pritetro.android.entity.ObjectInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_scan)
public class ScanActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener, MaterialDialog.SingleButtonCallback {
    private static final String TAG = ScanActivity_.class.getSimpleName();

    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    @ViewById(R.id.qrdecoderview)
    QRCodeReaderView qrCodeReaderView;

    /**
     * Permission value passed to toolNet.sign with every code; it is filled from the intent extra
     * of the same name before the views are bound.
     */
    @Extra
    String perm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        // Registers this activity as the positive-button callback on a first dialog so mdProgress
        // is non-null before any scan; onQRCodeRead replaces it.
        mdProgress = new MaterialDialog.Builder(this).onPositive(this).build();
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Refocuses every 2000 ms, that is every two seconds.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setBackCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (qrCodeReaderView != null)
            qrCodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qrCodeReaderView != null)
            qrCodeReaderView.stopCamera();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Background
    public void sign(String code) {
        // Runs off the UI thread. A null result is shown as a data error; otherwise the server's
        // msg becomes the dialog title whatever the code value.
        ObjectInfo info = app.toolNet.sign(code, perm);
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

    @UiThread
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        vibrate();
        // Pause decoding until the result dialog is confirmed
        qrCodeReaderView.setQRDecodingEnabled(false);
        JSONObject jsonObject;
        try {
            // Text that is not a JSON object, or that lacks a "code" string, throws JSONException
            // before any dialog is shown and ends in the catch branch.
            jsonObject = new JSONObject(text);
            mdProgress = new MaterialDialog.Builder(this)
                    .title("正在签到...")
                    .positiveText("确定")
                    .onPositive(this)
                    .cancelable(false)
                    .content("您的预约码为" + jsonObject.getString("code"))
                    .show();
            sign(jsonObject.getString("code"));
        } catch (JSONException e) {
            // Decoding is re-enabled here because no dialog exists whose button would do it.
            Toast.makeText(this, "该预约码无效！", Toast.LENGTH_SHORT).show();
            qrCodeReaderView.setQRDecodingEnabled(true);
        }
    }

    @Click(R.id.open_flashlight)
    void openFlashLight() {
        qrCodeReaderView.setTorchEnabled(true);
    }

    @Click(R.id.close_flashlight)
    void closeFlashLight() {
        qrCodeReaderView.setTorchEnabled(false);
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The positive button of the scan dialog lands here and resumes scanning for the next
        // code.
        qrCodeReaderView.setQRDecodingEnabled(true);
    }
}
