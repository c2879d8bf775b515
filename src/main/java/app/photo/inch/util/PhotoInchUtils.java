/*
 * Gathers the ID photo tool's helpers: screen and click effects forwarded to ViewUtil, the daily
 * cap read from PrefsUtils, message and loading dialogs, the album picker, bitmap decoding and
 * scaling, and blocking HTTP POSTs to the face services. Every network method funnels into
 * request, which returns the answer text or null on any failure, so callers only test for null.
 * The network calls block and must run off the main thread, while the dialogs must be shown on it.
 */
package app.photo.inch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.modules.common.ViewUtil;

/**
 * Helpers of the ID photo screens: screen and click effects, the daily cap, dialogs, the album,
 * bitmaps, and the requests to the face services.
 */
public class PhotoInchUtils {

    /** Photos that may be made a day. */
    public static final int DAILY_LIMIT = 10;
    /**
     * A system property that replaces the scheme and host of the services' URLs, as
     * "http://127.0.0.1:8080"; without it the URLs stand.
     */
    public static final String API_HOST_PROPERTY = "photo_inch.api.host";
    private static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * The tool's own guard, shared by all of its buttons that call isFastClick.
     */
    private static final ViewUtil.ClickGuard CLICK_GUARD = new ViewUtil.ClickGuard();
    /**
     * At most one loading dialog exists at a time: showLoading replaces it and dismissLoading
     * clears it.
     */
    private static AlertDialog loading;

    public static void adaptScreen(Activity activity, View view) {
        ViewUtil.fitStatusBar(activity, view);
    }

    public static void applyClickEffect(View view) {
        ViewUtil.setPressEffect(view);
    }

    public static boolean isFastClick() {
        return CLICK_GUARD.isFastClick();
    }

    /** False once today's photos have used up the daily cap. */
    public static boolean isUsable() {
        // The photoInchTimes count is only read here. Photos are allowed while it stays below 10,
        // so at 10 this turns false.
        return PrefsUtils.getInt("photoInchTimes", 0) < DAILY_LIMIT;
    }

    private static void showMessage(Activity activity, String title, String message, String button) {
        // A button with no listener just closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    public static void showUnusableTip(Activity activity) {
        showMessage(activity, "今日次数已用完", "每天最多制作" + DAILY_LIMIT + "次证件照，请明天再来", "知道了");
    }

    public static void showTipsDialog(Activity activity) {
        showMessage(activity, "拍摄须知", "请在光线充足处、白色背景前正对镜头，露出双耳和眉毛，不戴帽子", "知道了");
    }

    /** The camera guide. */
    public static void showGuide(Activity activity) {
        showMessage(activity, "拍摄指引", "手机与头部保持平行，人像置于取景框内，一人一张", "开始拍摄");
    }

    /** Type 0: the detection failed; type 1: not exactly one face. */
    public static void showDetectFailDialog(Activity activity, int type, boolean reopen) {
        // Only type 0 picks the first message; any other type shows the face count message. reopen
        // chooses between the retake and the choose-again button labels.
        String message = type == 0 ? "人像识别失败，请换一张照片再试" : "没有识别到人脸或不止一张人脸，请换一张照片再试";
        showMessage(activity, "识别失败", message, reopen ? "重新拍摄" : "重新选择");
    }

    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picked image's URI comes back in onActivityResult under requestCode.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showLoading(Activity activity, String text) {
        // Closing any earlier dialog first keeps a second one from being left on screen with no
        // reference to it.
        dismissLoading();
        // Not cancelable, so the back button can't close it; it stays until dismissLoading.
        loading = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).show();
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was already gone, so a later call does nothing.
        loading = null;
    }

    /** The picture at path, scaled down to fit width x height; null if it doesn't decode. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only the size is read into outWidth and outHeight, and no
        // pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the image, halved once more, would still cover the target.
        // Example: 4000 × 3000 with a 1000 × 750 target stops at 4, which decodes 1000 × 750.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // A file that fails to decode gives null here, and scaleBitmap passes the null through.
        return scaleBitmap(BitmapFactory.decodeFile(path, options), width, height);
    }

    /** The bitmap scaled down, keeping its shape, to fit width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        // The smaller ratio makes both sides fit. Example: 3000 × 2000 into 1000 × 1000 gives 1/3,
        // so the result is 1000 × 667.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Never enlarges: an image that already fits comes back as the same instance.
        if (scale >= 1) return bitmap;
        // Math.max keeps each side at least 1 pixel, since a zero size would make
        // createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap with the rotated pixels; at 90 or 270 degrees, width and height
        // swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap as JPEG; no bytes for no bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; a null bitmap gives an empty array, not null.
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A token for the face detection service, or null. */
    public static String getAccessToken() {
        // The client credentials grant sends the key and the secret as a form body, and the token
        // is taken from access_token in the JSON answer.
        String result = request(TOKEN_URL, "application/x-www-form-urlencoded",
                "grant_type=client_credentials&client_id=" + API_KEY + "&client_secret=" + SECRET_KEY);
        if (result == null) return null;
        JsonObject json = JsonProvider.gson.fromJson(result, JsonObject.class);
        // An answer without access_token gives null, as does a failed request.
        return json.has("access_token") ? json.get("access_token").getAsString() : null;
    }

    /** Posts the body with the token as the access_token parameter; the answer, or null. */
    public static String post(String url, String token, String contentType, String body) {
        // The URL must carry no query of its own, because the token is added after a question
        // mark.
        return request(url + "?access_token=" + token, contentType, body);
    }

    /** Posts the form; the answer, or null. */
    public static String postForm(String url, Map<String, String> form) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                // Keys and values are URL-encoded as UTF-8 and joined with & in the map's
                // iteration order. Example: key a with value x y becomes a=x+y.
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException; in that case the form is not sent
            // and null comes back.
            return null;
        }
        return request(url, "application/x-www-form-urlencoded", body.toString());
    }

    private static String request(String url, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            URL target = new URL(url);
            String host = System.getProperty(API_HOST_PROPERTY);
            // Only the scheme, host and port change: getFile keeps the path and the query,
            // including access_token.
            if (host != null) target = new URL(host + target.getFile());
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            // Ten-second limits apply to connecting and to each read, so a stalled service ends in
            // an exception and null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Needed to send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status outside 200 to 299 gives null, and the error body is not read.
            if (connection.getResponseCode() / 100 != 2) return null;
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            return new String(answer.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // Disconnect runs on success and failure alike.
            if (connection != null) connection.disconnect();
        }
    }
}
