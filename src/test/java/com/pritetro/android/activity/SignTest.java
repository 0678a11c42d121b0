/*
 * Tests of the booking sign-in screen opened from the apps tab as a teacher. A typed code goes
 * through `signIn`, which waits until the progress dialog's title changes from the in-progress
 * text to the server's answer, and returns it. A scan first needs the camera permission, then
 * starts the scan screen, whose QR listener is called directly. Text that is not a JSON object
 * with a "code" field is refused; a valid code pauses decoding until the result dialog is
 * confirmed.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A teacher signs a booking in by its code, typed or scanned. */
public class SignTest extends AppTestBase {

    @Test
    public void typedCodeIsSentWithPermAndTheResultTitlesTheDialog() {
        SignActivity_ sign = openSignFromAppsTab();
        assertEquals("预约签到", sign.tvTitle.getText().toString());
        TextView code = sign.etBookNumber;

        // A code of only spaces counts as empty and is refused before anything is sent.
        code.setText("  ");
        sign.findViewById(R.id.btnSign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入预约码！", latest().getContentView().getText().toString());

        // A successful sign-in also clears the field.
        assertEquals("签到成功：陈志远，新课程标准解读", signIn(sign, "E9H6J3"));
        assertEquals("", code.getText().toString());
        // a code signed once, or long ago, or unknown, is refused with the server's message
        assertTrue(signIn(sign, "E9H6J3").startsWith("该预约码已于"));
        assertEquals("该预约码已于2024-05-10 14:52:00签到", signIn(sign, "C5N4R6"));
        assertEquals("预约码无效", signIn(sign, "Z0Z0Z0"));
        // The field is also cleared after a refusal.
        assertEquals("", code.getText().toString());
    }

    @Test
    public void scanAsksForTheCameraThenReadsTheCodeFromTheQrText() {
        SignActivity_ sign = openSignFromAppsTab();
        ShadowActivity shadow = shadowOf(sign);
        sign.findViewById(R.id.btnScan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The only started activity is the permission request; no scan screen was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // The request code is taken from the shadow, so the answer matches the screen's own
        // request.
        sign.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("扫描二维码需要打开相机和散光灯的权限", latest().getContentView().getText().toString());
        latest().dismiss();
        assertNull(shadow.getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sign.findViewById(R.id.btnScan).performClick();
        Intent i = nextStarted(sign, ScanActivity_.class);
        // The scan screen receives "booking_sign" as its "perm" extra.
        assertEquals("booking_sign", i.getStringExtra("perm"));

        // The device reports a camera before the scan screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ScanActivity_ scan = Robolectric.buildActivity(ScanActivity_.class, i).setup().get();
        QRCodeReaderView reader = scan.findViewById(R.id.qrdecoderview);
        // Reads the reader's private listener so decoded text can be fed in as if the camera had
        // read it.
        QRCodeReaderView.OnQRCodeReadListener camera = ReflectionHelpers.getField(reader, "mOnQRCodeReadListener");

        // text that is not {"code": ...} is refused and scanning goes on
        for (String bad : new String[] {"A7K2P9", "{\"id\":\"A7K2P9\"}"}) {
            camera.onQRCodeRead(bad, new PointF[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("该预约码无效！", ShadowToast.getTextOfLatestToast());
            // After a refusal, decoding stays on so scanning continues.
            assertTrue(decoding(reader));
        }
        // Neither refused text opened a dialog.
        assertFalse(latest().isShowing());

        camera.onQRCodeRead("{\"code\":\"E9H6J3\"}", new PointF[0]);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog progress = latest();
        assertEquals("您的预约码为E9H6J3", progress.getContentView().getText().toString());
        // Decoding is paused while the code is being signed.
        assertFalse(decoding(reader));
        waitUntil(() -> progress.getTitleView().getText().toString().startsWith("签到成功"));
        progress.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the result dialog turns decoding back on.
        assertTrue(decoding(reader));
    }

    private static boolean decoding(QRCodeReaderView reader) {
        // Reads the reader's private decoding flag.
        return ReflectionHelpers.getField(reader, "mQrDecodingEnabled");
    }

    /** Logs the teacher in on the login page, then taps the sign-in app of the apps tab. */
    private SignActivity_ openSignFromAppsTab() {
        MainActivity_ main = logInThroughPage(null, "13900139002", "teacher123");
        tabItem(main.findViewById(R.id.tab), "应用").performClick();
        AppFragment apps = app.mf.findChildFragment(AppFragment.class);
        // Waits until the apps grid has loaded the sign-in entry.
        waitUntil(() -> findText(apps.mAppGridView, "预约签到") != null);
        HomeNewsAppsTest.item(apps.mAppGridView, "预约签到").performClick();
        return follow(main, SignActivity_.class);
    }

    /** Types the code, taps 签到 and returns the dialog's title once the server answered. */
    private String signIn(SignActivity_ sign, String code) {
        sign.etBookNumber.setText(code);
        sign.findViewById(R.id.btnSign).performClick();
        MaterialDialog dialog = latest();
        assertEquals("您的预约码为" + code, dialog.getContentView().getText().toString());
        // Waits until the server's answer has replaced the in-progress title.
        waitUntil(() -> !"正在签到...".contentEquals(dialog.getTitleView().getText()));
        // The dialog is dismissed, so no earlier dialog stays open during the next sign-in.
        dialog.dismiss();
        return dialog.getTitleView().getText().toString();
    }

    private static MaterialDialog latest() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
