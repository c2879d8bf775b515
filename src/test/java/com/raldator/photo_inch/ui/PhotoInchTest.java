/*
 * Robolectric tests that drive the photo-inch flow from the launcher's button, through the entry
 * screen, the gallery or camera, the crop screen and the edit screen, as a user would. setUp
 * starts a local FaceApiServer and writes its URL into the API host property before the entry
 * screen opens, and tearDown clears the property and stops the server. Helpers act as the gallery
 * (pick), the camera (capture) and a failing service gateway (gateway). Detection and requests
 * finish off the main thread, so assertions wait through Screens.waitFor, and times() reads the
 * per-day use counter the screens keep in preferences.
 */
package com.raldator.photo_inch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.TextView;

import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.raldator.photo_inch.R;
import com.raldator.tools.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.photo.inch.util.PhotoCache;
import app.photo.inch.util.PhotoInchUtils;
import app.photo.inch.util.PrefsUtils;
import standin.faceapi.FaceApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInchTest {

    /**
     * Answers the screens' face API requests unless a test points the host property at its own
     * gateway.
     */
    private FaceApiServer server;
    /**
     * The entry screen as opened from the launcher, with its first-visit tips dialog already
     * shown.
     */
    private PhotoInchActivity entry;

    @Before
    public void setUp() throws Exception {
        server = new FaceApiServer().start();
        // Must be set before the entry screen opens, so that every request the screens make in
        // this test goes to the local server.
        System.setProperty(PhotoInchUtils.API_HOST_PROPERTY, server.baseUrl());
        // Storage permissions are granted up front, so reading a picked file and inserting into
        // the album need no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers two cameras whose facing equals their id: 0 is CAMERA_FACING_BACK and 1 is
        // CAMERA_FACING_FRONT, so flipping the camera moves from id 0 to id 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera gets a low and a high camcorder profile, so a profile lookup for either
            // id and either quality finds one.
            for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(
                        10, quality, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
            }
        }
        entry = Screens.open(Screens.launcher(), com.raldator.tools.R.id.btn_photo_inch, PhotoInchActivity.class);
    }

    @After
    public void tearDown() {
        // Clears whatever URL is left, including one written by gateway(), so the next test starts
        // from setUp's value.
        System.clearProperty(PhotoInchUtils.API_HOST_PROPERTY);
        server.stop();
    }

    /** A 300x400 picture: white, with a dark person in the middle, or black on the left half. */
    private static byte[] picture(boolean person, boolean leftHalfBlack) {
        // A 300x400 bitmap keeps the 3:4 shape of a portrait photo; the person is a column 80 px
        // wide (x 110 to 190) from y 120 down to the bottom edge.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 40, 30));
        if (person) new Canvas(bitmap).drawRect(110, 120, 190, 400, paint);
        // Exactly the left half (x 0 to 150 of 300) is painted, so a horizontal mirror moves the
        // dark half to the right; the camera test checks this.
        if (leftHalfBlack) new Canvas(bitmap).drawRect(0, 0, 150, 400, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The gallery: answers the screen's pick with a picture file's Uri. */
    private static void pick(Activity activity, byte[] content) throws Exception {
        // Written to a temporary file in the activity's cache directory, so the screen receives a
        // file Uri it can open.
        File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        pick(activity, Uri.fromFile(file));
    }

    private static void pick(Activity activity, Uri picked) {
        // Taking the request from the for-result list and then asserting the plain list returns
        // the same intent consumes it from both, so later checks of started activities do not see
        // the picker again.
        Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertSame(pickIntent, shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pickIntent.getData());
        assertEquals("image/*", pickIntent.getType());
        // Delivers RESULT_OK with the picked Uri as data, which runs the activity's result
        // handling for the request code it used.
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A gateway in front of the services: a token, then the given answers with status 200. */
    private static HttpServer gateway(String[] detectAnswer, String[] segmentAnswer) throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String[] token = {"{\"access_token\":\"t\"}"};
        // Indexes line up with paths: token, face detection, body segmentation.
        String[][] answers = {token, detectAnswer, segmentAnswer};
        String[] paths = {"/oauth/2.0/token", "/rest/2.0/face/v3/detect", "/humanbodypp/v2/segment"};
        for (int i = 0; i < 3; i++) {
            // Each handler keeps the array, not the string, and reads answer[0] on every request,
            // so a test can change later responses by writing into the array.
            String[] answer = answers[i];
            gateway.createContext(paths[i], exchange -> {
                byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
                // Error bodies are sent with status 200 too, so the screens can tell a failure
                // only from the body.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        gateway.start();
        // Replaces setUp's server URL with the gateway's loopback address and the port it got;
        // tearDown clears it after the test.
        System.setProperty(PhotoInchUtils.API_HOST_PROPERTY, "http://127.0.0.1:" + gateway.getAddress().getPort());
        return gateway;
    }

    /** The text of utilcode's latest toast, a custom view. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the android.R.id.message view inside the toast's view; returns null when no toast
        // has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static <A extends Activity> A waitForNext(Activity from, Class<A> expected) {
        // Polls until the activity has started something, then Screens.next asserts it is the
        // expected class and builds it.
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Screens.next(from, expected);
    }

    private static boolean dialogShown(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // True only for the latest dialog while it is showing and its message matches exactly, so
        // a dismissed dialog no longer counts.
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }

    private static void waitForDialog(String message) {
        Screens.waitFor(() -> dialogShown(message));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int times() {
        // Every picture sent for detection adds one, whether detection succeeds or fails, as the
        // tests below count.
        return PrefsUtils.getInt("photoInchTimes", 0);
    }

    @Test
    public void entryShowsThePresetBannerAndTipsOnFirstVisitOnly() {
        // The preset shown first is the one-inch size: 25x35 mm, 295x413 px, 60 to 200 KB, no
        // background.
        assertEquals("一寸", text(entry, R.id.tv_size_dialog_title));
        assertEquals("25x35mm", text(entry, R.id.tv_print_size));
        assertEquals("295x413px", text(entry, R.id.tv_pixed_size));
        assertEquals("60KB-200KB", text(entry, R.id.tv_file_size));
        assertEquals("无", text(entry, R.id.tv_size_background));
        assertEquals(View.VISIBLE, entry.findViewById(R.id.tvSecurity).getVisibility());
        // The tips dialog pops up on the first visit; the assertion at the end checks that a
        // second visit adds none.
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍摄须知", shadowOf(tips).getTitle().toString());

        assertEquals(4, entry.homeBanner.getAdapter().getCount());
        entry.homeBanner.setCurrentItem(2);
        LinearLayout dots = entry.findViewById(R.id.ll_point_group);
        // Only the dot of the current page is enabled: with page 2 selected, dots 0, 1 and 3 are
        // disabled.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2, dots.getChildAt(i).isEnabled());
        }
        // A fresh launcher opens the screen again; the latest dialog is still the first tips
        // dialog, so no new one was made.
        Screens.open(Screens.launcher(), com.raldator.tools.R.id.btn_photo_inch, PhotoInchActivity.class);
        assertSame(tips, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void galleryPersonIsCroppedCutOutAndSavedOnBlue() throws Exception {
        Screens.tap(entry.findViewById(R.id.tv_upload_photo));
        pick(entry, picture(true, false));
        // The dark column counts as one face, so detection succeeds and the crop screen opens.
        PhotoInchCropActivity crop = waitForNext(entry, PhotoInchCropActivity.class);
        assertEquals(1, times());
        assertNotNull(crop.sourceBitmap);
        Bitmap clipped = crop.clipLayout.clip();
        // The crop keeps the preset's 295x413 shape: 413 / 295 is about 1.400, allowed within
        // 0.02.
        assertEquals(413f / 295, (float) clipped.getHeight() / clipped.getWidth(), 0.02);
        assertEquals(View.VISIBLE, crop.guideLayout.getVisibility());
        Screens.tap(crop.findViewById(R.id.tv_i_know));
        assertEquals(View.GONE, crop.guideLayout.getVisibility());
        // Dismissing the guide stores the flag as false, so the crop guide is not shown again.
        assertFalse(PrefsUtils.getBoolean("firstIntoCropPhotoInch", true));

        Screens.tap(crop.findViewById(R.id.iv_result_make));
        // Plain starts are listed here too, with request code -1.
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        // Polls the started list, keeping only entries with a real request code, until the start
        // of the edit screen appears.
        Screens.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(crop).getNextStartedActivityForResult();
            if (next != null && next.requestCode != -1) forResult.add(next);
            return !forResult.isEmpty();
        });
        ShadowActivity.IntentForResult started = forResult.get(0);
        // The edit screen is built by hand from the recorded intent, so its result must also be
        // handed back by hand below.
        PhotoInchEditActivity edit = Robolectric.buildActivity(PhotoInchEditActivity.class, started.intent).setup().get();
        // Picks the second background option, which the corner check shows to be blue.
        Screens.tap(edit.backgroundGroup.getChildAt(1));
        ShadowContentResolver album = shadowOf(edit.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The saved image is expected at row 1 of the external images table, the Uri of the first
        // insert, so its bytes are captured in saved.
        album.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        Screens.tap(edit.findViewById(R.id.tv_save));
        // Saving ends the edit screen with result code 123.
        assertEquals(123, shadowOf(edit).getResultCode());
        assertEquals(1, album.getInsertStatements().size());
        ContentValues row = album.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getInsertStatements().get(0).getUri());
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"));
        Bitmap photo = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The saved file has the preset's exact pixel size, 295x413.
        assertEquals(295, photo.getWidth());
        assertEquals(413, photo.getHeight());
        // Pixel (3,3) lies in the background, far from the person, so it must be strongly blue
        // (blue above 180, red below 100).
        int corner = photo.getPixel(3, 3);
        assertTrue(Color.blue(corner) > 180 && Color.red(corner) < 100);
        // Passing the edit screen's result code back to the crop screen makes it finish.
        crop.onActivityResult(started.requestCode, shadowOf(edit).getResultCode(), null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void blankAndUndecodablePicturesShowTheirErrorTypes() throws Exception {
        Screens.tap(entry.findViewById(R.id.tv_upload_photo));
        // A plain white picture has no face and shows the no-face message.
        pick(entry, picture(false, false));
        waitForDialog("没有识别到人脸或不止一张人脸，请换一张照片再试");
        Screens.tap(entry.findViewById(R.id.tv_upload_photo));
        // Bytes that do not decode as an image show a different message, the detection-failure
        // one.
        pick(entry, "not a picture".getBytes());
        waitForDialog("人像识别失败，请换一张照片再试");
        // Both failed attempts still count, so the counter reads 2.
        assertEquals(2, times());
    }

    @Test
    public void pastTheDailyCapTheButtonsShowTheTipUntilANewDay() {
        // Sets the counter to the daily limit, so the entry buttons show the limit dialog instead
        // of starting a screen.
        PrefsUtils.putInt("photoInchTimes", PhotoInchUtils.DAILY_LIMIT);
        Screens.tap(entry.findViewById(R.id.tv_take_soon));
        assertEquals("今日次数已用完", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
        // The stored date still matches today, so nothing is reset and the screen stays unusable.
        entry.resetDailyCountIfNewDay();
        assertFalse(PhotoInchUtils.isUsable());
        // Moving the stored date into the past makes the next check a new day, which resets the
        // count.
        RuntimeEnvironment.getApplication().getSharedPreferences("photo_inch", 0).edit()
                .putString("photoInchDate", "2000.1.1").apply();
        entry.resetDailyCountIfNewDay();
        assertTrue(PhotoInchUtils.isUsable());
    }

    /**
     * PictureResult and its Stub cannot be built from outside the library, so reflection opens
     * their constructors; only data and rotation are set, every other field keeps its default.
     */
    private static PictureResult captured(byte[] data, int rotation) throws Exception {
        Constructor<PictureResult.Stub> stubConstructor = PictureResult.Stub.class.getDeclaredConstructor();
        stubConstructor.setAccessible(true);
        PictureResult.Stub stub = stubConstructor.newInstance();
        stub.data = data;
        stub.rotation = rotation;
        Constructor<PictureResult> constructor = PictureResult.class.getDeclaredConstructor(PictureResult.Stub.class);
        constructor.setAccessible(true);
        return constructor.newInstance(stub);
    }

    private PhotoInchCameraActivity openCamera() {
        Screens.tap(entry.findViewById(R.id.tv_take_soon));
        // Goes straight to the camera screen, so the camera permission must already be granted.
        return Screens.next(entry, PhotoInchCameraActivity.class);
    }

    /** The camera: hands the captured picture to the screen's camera listener. */
    private static void capture(PhotoInchCameraActivity camera, byte[] data, int rotation) throws Exception {
        // An inner-class listener bound to this camera screen receives the result as if the camera
        // had taken it.
        camera.new CameraEventListener().onPictureTaken(captured(data, rotation));
    }

    @Test
    public void cameraCaptureGoesThroughDetectionToTheCropScreen() throws Exception {
        Screens.tap(entry.findViewById(R.id.tv_take_soon));
        // Allowing the request also grants the camera to the application, so later calls to
        // openCamera need no dialog.
        Screens.answerPermissions(entry, true);
        PhotoInchCameraActivity camera = Screens.next(entry, PhotoInchCameraActivity.class);
        Screens.waitFor(camera.cameraView::isOpened);
        // Opening the camera shows a background toast and the shooting guide dialog.
        assertEquals("请尽量选择白色作为背景", ShadowToast.getTextOfLatestToast());
        assertEquals("拍摄指引", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A blank capture shows the no-face message and keeps the camera screen open for another
        // try.
        capture(camera, picture(false, false), 0);
        waitForDialog("没有识别到人脸或不止一张人脸，请换一张照片再试");
        assertFalse(camera.isFinishing());

        Screens.tap(camera.findViewById(R.id.iv_camera_flash));
        assertEquals(Flash.ON, camera.cameraView.getFlash());
        assertEquals(R.drawable.ic_flash_on_photo_inch,
                shadowOf(camera.flashButton.getDrawable()).getCreatedFromResId());
        // Flipping moves to camera id 1, the front camera.
        Screens.tap(camera.findViewById(R.id.tv_camera_flip));
        assertEquals(1, camera.cameraFacing);
        assertEquals(Facing.FRONT, camera.cameraView.getFacing());
        capture(camera, picture(false, true), 0);
        PhotoInchCropActivity crop = waitForNext(camera, PhotoInchCropActivity.class);
        assertTrue(camera.isFinishing());
        Bitmap mirrored = crop.sourceBitmap;
        // On the front camera the picture is mirrored: x = 5 on the left is now white (red above
        // 200) and the right edge is dark, the reverse of the captured picture.
        assertTrue(Color.red(mirrored.getPixel(5, mirrored.getHeight() / 2)) > 200);
        assertTrue(Color.red(mirrored.getPixel(mirrored.getWidth() - 5, mirrored.getHeight() / 2)) < 100);

        // On the second opening the guide dialog is not shown again, so the latest dialog stays
        // the same.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        camera = openCamera();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        // A rotation of 90 turns the 300x400 picture into 400x300, wider than tall.
        capture(camera, picture(true, false), 90);
        crop = waitForNext(camera, PhotoInchCropActivity.class);
        assertTrue(crop.sourceBitmap.getWidth() > crop.sourceBitmap.getHeight());

        camera = openCamera();
        Screens.tap(camera.findViewById(R.id.tv_camera_album));
        pick(camera, picture(true, false));
        waitForNext(camera, PhotoInchCropActivity.class);
        // Four detections ran: the blank capture, the mirrored capture, the rotated capture and
        // the album pick.
        assertEquals(4, times());
    }

    @Test
    public void errorPagesAndUnreadablePicksEndTheLoadingWithoutACrash() throws Exception {
        Screens.tap(entry.findViewById(R.id.tv_upload_photo));
        // A content Uri for a row that does not exist cannot be read; the loading dialog must
        // close without a crash.
        pick(entry, Uri.parse("content://media/external/images/media/404"));
        Screens.waitFor(() -> !dialogShown("人像识别中"));

        Screens.tap(entry.findViewById(R.id.tv_upload_photo));
        pick(entry, picture(true, false));
        PhotoInchCropActivity crop = waitForNext(entry, PhotoInchCropActivity.class);
        // Detection now gets an HTML error page and segmentation gets a JSON error body, both with
        // status 200.
        String[] errorPage = {"<html><body>502 Bad Gateway</body></html>"};
        String[] segmentAnswer = {"{\"error_message\":\"CONCURRENCY_LIMIT_EXCEEDED\"}"};
        HttpServer gateway = gateway(errorPage, segmentAnswer);
        try {
            // Making the result calls segmentation, whose error body ends in an error toast
            // instead of the edit screen.
            Screens.tap(crop.findViewById(R.id.iv_result_make));
            Screens.waitFor(() -> "出错了...".equals(toastText()));
            // Clears the toast, so the next wait sees only a toast from the second tap.
            ShadowToast.reset();
            // The segmentation handler reads this array element, so the second tap gets the HTML
            // page too.
            segmentAnswer[0] = errorPage[0];
            Screens.tap(crop.findViewById(R.id.iv_result_make));
            Screens.waitFor(() -> "出错了...".equals(toastText()));
            assertEquals(null, shadowOf(crop).getNextStartedActivity());

            // Detection on the entry screen now reads the HTML page: the loading dialog closes and
            // nothing starts.
            Screens.tap(entry.findViewById(R.id.tv_upload_photo));
            pick(entry, picture(true, false));
            Screens.waitFor(() -> !dialogShown("人像识别中"));
            assertEquals(null, shadowOf(entry).getNextStartedActivity());

            // Granted directly, so openCamera finds the permission already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            PhotoInchCameraActivity camera = openCamera();
            Screens.tap(camera.findViewById(R.id.tv_camera_album));
            pick(camera, Uri.parse("content://media/external/images/media/404"));
            waitForDialog("人像识别失败，请换一张照片再试");
            // Dismissed so the next waitForDialog can only match the dialog from the next pick.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            Screens.tap(camera.findViewById(R.id.tv_camera_album));
            pick(camera, picture(true, false));
            // An unreadable pick and an HTML detection answer end in the same detection-failure
            // message, and the camera screen stays open.
            waitForDialog("人像识别失败，请换一张照片再试");
            assertFalse(camera.isFinishing());
        } finally {
            // Stops the gateway at once, even when an assertion failed.
            gateway.stop(0);
        }
    }
}
