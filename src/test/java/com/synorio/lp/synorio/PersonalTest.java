/*
 * Robolectric tests of the personal centre tab in LayoutActivity and the profile screens it leads
 * to, first for a logged-out visitor and then for a registered, logged-in member.
 * openPersonalCentre clicks gerenzhongxin_layout and runs the pending fragment transactions before
 * any view is looked up. text reads a TextView by its id. The profile test changes gender, real
 * name and avatar through the UI, then fetches the stored profile from the test server with get
 * over HttpURLConnection. It compares the uploaded image with the single PNG the app wrote to
 * external storage.
 */
package com.synorio.lp.synorio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.synorio.lp.synorio.synorioActivity.LayoutActivity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.GuanyuwomenActivity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.PersinalUser2Activity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.PersonalUserActivity;
import com.synorio.lp.synorio.synorioFragment.personal.personalActivity.RevisePwdActivity;
import com.synorio.lp.synorio.synorioHttp.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PersonalTest extends AppTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private LayoutActivity openPersonalCentre() throws Exception {
        LayoutActivity layout = launch(LayoutActivity.class);
        layout.findViewById(R.id.gerenzhongxin_layout).performClick();
        layout.getSupportFragmentManager().executePendingTransactions();
        return layout;
    }

    private static byte[] get(String url, String data) throws Exception {
        // The session goes as a URL-encoded JSON string in one data query parameter. When data is
        // null the URL is fetched as it is, which is how the uploaded image itself is downloaded.
        HttpURLConnection conn = (HttpURLConnection) new URL(data == null ? url
                : url + "?data=" + URLEncoder.encode(data, "UTF-8")).openConnection();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies the stream in 8192-byte chunks until read signals the end of the stream with -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void loggedOutCentreAsksToLogIn() throws Exception {
        LayoutActivity layout = openPersonalCentre();
        // With nobody logged in, personal_realName shows the 请登录... prompt and zhuxiao stays GONE.
        // Clicking up_Linear then has to start MainActivity rather than the profile.
        waitUntil("the prompt", () -> "请登录...".equals(text(layout, R.id.personal_realName)));
        assertEquals(View.GONE, layout.findViewById(R.id.zhuxiao).getVisibility());
        layout.findViewById(R.id.up_Linear).performClick();
        next(layout, MainActivity.class);
    }

    @Test
    public void loggedInCentreShowsTheProfileAndItsEntries() throws Exception {
        register("member", "13800000001", "secret");
        login("member", "secret");
        LayoutActivity layout = openPersonalCentre();
        waitUntil("the profile", () -> text(layout, R.id.personal_companName).startsWith("男"));

        layout.findViewById(R.id.dadianhua).performClick();
        // The call confirmation is a support-library AlertDialog, so it is cast to that type
        // rather than the framework class used for the gender dialog below. Its positive button
        // has to start an ACTION_CALL intent.
        android.support.v7.app.AlertDialog call = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the call", () -> true);
        Intent dial = Shadows.shadowOf(layout).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:000-000000000", dial.getDataString());

        layout.findViewById(R.id.guanyuwomen).performClick();
        next(layout, GuanyuwomenActivity.class);
        layout.findViewById(R.id.xiugaimima).performClick();
        next(layout, RevisePwdActivity.class);
        layout.findViewById(R.id.up_Linear).performClick();
        next(layout, PersonalUserActivity.class);

        // Logging out must reset the stored session. The userId is read with -1 as the default, so
        // getting 0 back shows that logout writes 0 rather than removing the key.
        layout.findViewById(R.id.zhuxiao).performClick();
        next(layout, MainActivity.class);
        assertEquals("", SPUtils.get(context, "token", ""));
        assertEquals(0, SPUtils.get(context, "userId", -1));
    }

    @Test
    public void profileEditsGenderNameAndAvatar() throws Exception {
        register("member", "13800000001", "secret");
        login("member", "secret");
        // The profile is built directly instead of through the centre, so this controller can
        // later take it through restart and make it reload.
        ActivityController<PersonalUserActivity> shown = Robolectric.buildActivity(PersonalUserActivity.class).setup();
        PersonalUserActivity profile = shown.get();
        waitUntil("the profile", () -> "男".equals(text(profile, R.id.user_gender)));
        assertEquals("member", text(profile, R.id.user_zhanghao));

        profile.findViewById(R.id.personal_user_gender).performClick();
        // The gender chooser is a framework AlertDialog list, and choosing item 1 has to turn the
        // shown gender into 女.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitUntil("the new gender", () -> "女".equals(text(profile, R.id.user_gender)));

        profile.findViewById(R.id.personal_user_realName).performClick();
        PersinalUser2Activity edit = next(profile, PersinalUser2Activity.class);
        type(edit, R.id.user2_shuru, "张三");
        // head_button has to be visible once text has been typed, before it is pressed to save.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.head_button).getVisibility());
        edit.findViewById(R.id.head_button).performClick();
        waitUntil("the save", edit::isFinishing);
        // Taking the profile back to resumed makes it show the saved name. The gender chosen
        // earlier must still read 女 after this reload.
        shown.pause().stop().restart().start().resume();
        waitUntil("the new name", () -> "张三".equals(text(profile, R.id.user_realName)));
        assertEquals("女", text(profile, R.id.user_gender));

        // a crop app that hands back no picture changes nothing
        profile.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().putExtra("return-data", true));
        // The test image is a filled 30x30 bitmap, so the PNG the app saves is not empty. It goes
        // under data with request code 3, as a crop result would.
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3D73AF);
        profile.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The token and userId the app stored at login are sent along, so the server returns the
        // logged-in member's profile.
        JSONObject session = new JSONObject().put("token", SPUtils.get(context, "token", ""))
                .put("userId", SPUtils.get(context, "userId", 0));
        // The upload finishes later than the result call, so the profile is polled until its img
        // URL points under /uploads/.
        waitUntil("the upload", () -> new JSONObject(new String(get(server.url() + "/user/personal.app",
                session.toString()), "UTF-8")).getString("img").contains("/uploads/"));
        String img = new JSONObject(new String(get(server.url() + "/user/personal.app", session.toString()), "UTF-8"))
                .getString("img");
        // Exactly one .png may be in external storage. Its bytes must equal what the server serves
        // at the img URL, so the file on disk is the one that was uploaded.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(Arrays.toString(saved), 1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), get(img, null));
    }
}
