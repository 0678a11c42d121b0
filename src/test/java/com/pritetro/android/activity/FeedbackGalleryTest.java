/*
 * Starts the feedback and image gallery activities with Robolectric from their generated intent
 * builders, not through the main screen. The feedback test sends twice. An empty text is refused
 * by the server and shown in a dialog. Real text is accepted, closes the screen, shows a thanks
 * toast and is stored in backend.feedback(). The gallery test opens at index 1 of three images,
 * checks the title and pager, waits for the shown picture, then pages on.
 */
package com.pritetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.pritetro.android.AppTestBase;
import com.pritetro.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Feedback and the image gallery, each opened by its intent. */
public class FeedbackGalleryTest extends AppTestBase {

    @Test
    public void feedbackIsSentAndClosesButARefusalKeepsTheScreen() {
        FeedbackActivity_ feedback = Robolectric.buildActivity(FeedbackActivity_.class,
                FeedbackActivity_.intent(app).get()).setup().get();

        // The refusal text comes from the server's answer. Nothing is stored, and the screen stays
        // open.
        feedback.findViewById(R.id.ivSend).performClick(); // empty: the server refuses
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("请填写反馈内容", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(feedback.isFinishing());
        assertEquals(0, backend.feedback().size());

        ((EditText) feedback.findViewById(R.id.etValue)).setText("希望增加周末课程");
        feedback.findViewById(R.id.ivSend).performClick();
        waitUntil(feedback::isFinishing);
        waitUntil(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored entry holds the typed text under content.
        JsonObject sent = backend.feedback().get(0).getAsJsonObject();
        assertEquals("希望增加周末课程", sent.get("content").getAsString());
    }

    @Test
    public void galleryPagesThroughTheImagesFromTheGivenOne() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "static/cover/1.png", "static/banner/1.png", "static/banner/2.png"));
        ImageGalleryActivity_ gallery = Robolectric.buildActivity(ImageGalleryActivity_.class,
                ImageGalleryActivity_.intent(app).images(images).initialSelected(1).get()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", gallery.tvTitle.getText().toString());
        // the shown page's picture comes from the server, loaded by Picasso (its answers come in a
        // delayed batch on the main looper)
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) shown.getView().findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable;
        });

        // Moving to index 2 updates the title to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", gallery.tvTitle.getText().toString());
    }
}
