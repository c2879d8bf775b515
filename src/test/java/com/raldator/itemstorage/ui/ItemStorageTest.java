/*
 * Drives the item storage screens end to end under Robolectric, starting from the launcher's
 * button. Tests add items with a faked camera reply, list them newest first, open and edit them,
 * and delete them through the swipe menu. setUp empties the default realm, clears FileProvider's
 * cached roots and grants CAMERA, so each test starts from an empty store; tests that need a
 * refusal revoke the grant. Helpers lay out the RecyclerView at 480 x 800 before looking up rows,
 * and photo checks wait for a drawable because images load asynchronously.
 */
package com.raldator.itemstorage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.itemstorage.R;
import com.raldator.itemstorage.bean.ItemStorageDataDB;
import com.raldator.tools.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ItemStorageTest {

    private ItemStorageActivity list;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for the process; each test has its own cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Deletes through the model by path, so records from earlier tests in the shared default
        // realm do not leak into counts.
        for (ItemStorageDataDB item : ItemStorageDataDB.getAll(Realm.getDefaultInstance())) {
            ItemStorageDataDB.delete(Realm.getDefaultInstance(), item.getPath());
        }
        // Granted up front so tests that only add items are never stopped by the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Enters through the launcher's button, so the screens get the null key and the launcher
        // as requester, as in the app.
        list = Screens.open(Screens.launcher(), com.raldator.tools.R.id.btn_item_storage, ItemStorageActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ItemEditActivity openAdd() {
        // The add icon starts ItemEditActivity, which Screens.next returns.
        Screens.tap(list.findViewById(R.id.iv_add));
        return Screens.next(list, ItemEditActivity.class);
    }

    /** The camera app: writes a picture where EXTRA_OUTPUT points and returns RESULT_OK. */
    private static void takePhoto(ItemEditActivity edit) throws Exception {
        Screens.tap(edit.findViewById(R.id.cl_add_photo));
        answerPhoto(edit);
    }

    private static void answerPhoto(ItemEditActivity edit) throws Exception {
        // The edit screen must have started the capture intent for a result; its EXTRA_OUTPUT Uri
        // is where the picture is expected.
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 x 30 blue JPEG is written to that Uri; the screen later loads it from there.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK arrives with no data intent, so the screen has to read the picture from the
        // Uri it chose.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        ImageView photo = edit.findViewById(R.id.iv_photo);
        // The photo loads asynchronously, so the helper waits for a drawable rather than checking
        // at once.
        Screens.waitFor(() -> photo.getDrawable() != null);
    }

    private void addItem(String name, String address, String remarks) throws Exception {
        ItemEditActivity edit = openAdd();
        takePhoto(edit);
        ((EditText) edit.findViewById(R.id.tv_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_address)).setText(address);
        ((EditText) edit.findViewById(R.id.et_remarks)).setText(remarks);
        // tv_edit is the save button; a successful save finishes the editor, which is how addItem
        // knows the item was stored.
        Screens.tap(edit.findViewById(R.id.tv_edit));
        assertTrue(edit.isFinishing());
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // Measuring and laying out at 480 x 800 creates the row holders; without a layout, or for
        // a position outside the visible rows, findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    private String rowName(int position) {
        return ((TextView) row(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    private ItemDetailActivity openRow(int position) {
        // Rows are wrapped by the swipe menu library; the item's own view is the first child of
        // swipe_content and receives the tap.
        ViewGroup content = row(position).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_content);
        Screens.tap(content.getChildAt(0));
        return Screens.next(list, ItemDetailActivity.class);
    }

    @Test
    public void emptyListShowsEmptyViewAndSecurityNotice() {
        // A fresh list shows the empty view, hides the RecyclerView and keeps the security notice
        // visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.cl_none).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvSecurity).getVisibility());
    }

    @Test
    public void addOpensTheEditorWithTheCurrentTime() {
        Calendar now = Calendar.getInstance();
        ItemEditActivity edit = openAdd();
        // The expected text is the month 1-12, the day, then zero-padded 24-hour time, for example
        // 3月7日 09:05.
        String expected = (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日 "
                + String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertEquals(expected, text(edit, R.id.tv_time));
        // tv_title shows only when adding; editing an existing item hides it.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_title).getVisibility());
    }

    @Test
    public void cameraOpensOnceThePermissionIsAllowedAndNotWhenRefused() throws Exception {
        // Revoked so the first tap makes a real request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ItemEditActivity edit = openAdd();
        Screens.tap(edit.findViewById(R.id.cl_add_photo));
        // After a refusal no activity may start, so the camera never opens.
        Screens.answerPermissions(edit, false);
        assertNull(shadowOf(edit).getNextStartedActivity());
        Screens.tap(edit.findViewById(R.id.cl_add_photo));
        // Allowing on the second tap starts the capture that answerPhoto checks.
        Screens.answerPermissions(edit, true);
        answerPhoto(edit);
    }

    @Test
    public void savingWithoutPhotoOrNameIsRefused() throws Exception {
        ItemEditActivity edit = openAdd();
        // The photo check runs before the name check, so with neither present the toast is about
        // the photo.
        Screens.tap(edit.findViewById(R.id.tv_edit));
        assertEquals("你还没有拍照哦", ShadowToast.getTextOfLatestToast());
        takePhoto(edit);
        // Once a photo is taken, the retake icon shows.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_remake).getVisibility());
        Screens.tap(edit.findViewById(R.id.tv_edit));
        assertEquals("你还没有填写物品名称哦", ShadowToast.getTextOfLatestToast());
        // Neither refused save may leave a record.
        assertTrue(ItemStorageDataDB.getAll(Realm.getDefaultInstance()).isEmpty());
    }

    @Test
    public void savedItemsListNewestFirstAndOpenTheirDetails() throws Exception {
        addItem("雨伞", "门后", "蓝色");
        assertEquals(View.VISIBLE, list.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.cl_none).getVisibility());
        assertEquals("雨伞", rowName(0));
        // Advances the clock a few milliseconds, so the second item's creation time is later and
        // the newest-first order is decided.
        Screens.idle(Duration.ofMillis(5));
        addItem("护照", "", "");
        assertEquals("护照", rowName(0));
        assertEquals("雨伞", rowName(1));

        // Row 1 is the older item, which has an address and remarks; cl_item4 is the section that
        // hides once remarks are emptied, as the editing test shows.
        ItemDetailActivity detail = openRow(1);
        assertEquals("雨伞", text(detail, R.id.tv_name));
        assertEquals("门后", text(detail, R.id.tv_address));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_item4).getVisibility());
        list.onResume(); // back on the list
        detail = openRow(0);
        // The newer item has no address and no remarks, so both sections are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.cl_item2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cl_item4).getVisibility());
        ImageView photo = detail.findViewById(R.id.iv_photo);
        Screens.waitFor(() -> photo.getDrawable() != null);
    }

    /**
     * The detail screen starts the editor for a result; building that intent into a new activity
     * lets the test read the editor's result code.
     */
    private ItemEditActivity editFromDetail(ItemDetailActivity detail) {
        Screens.tap(detail.findViewById(R.id.tv_edit));
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        return org.robolectric.Robolectric.buildActivity(ItemEditActivity.class, intent).setup().get();
    }

    @Test
    public void editingFromDetailsUpdatesDetailsAndList() throws Exception {
        addItem("雨伞", "门后", "蓝色");
        ItemDetailActivity detail = openRow(0);
        ItemEditActivity edit = editFromDetail(detail);
        // Editing an existing item hides the add title.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_title).getVisibility());
        ((EditText) edit.findViewById(R.id.tv_name)).setText("长柄雨伞");
        ((EditText) edit.findViewById(R.id.et_remarks)).setText("");
        Screens.tap(edit.findViewById(R.id.tv_edit));
        // Result 1 marks a changed item; the detail screen gets the editor's own intent and result
        // through receiveResult.
        assertEquals(1, shadowOf(edit).getResultCode());
        shadowOf(detail).receiveResult(edit.getIntent(), 1, shadowOf(edit).getResultIntent());
        assertEquals("长柄雨伞", text(detail, R.id.tv_name));
        assertEquals("长柄雨伞", text(detail, R.id.tv_name_top));
        // Emptied remarks hide the remarks section on the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.cl_item4).getVisibility());
        assertEquals("长柄雨伞", rowName(0));
        // Editing updates the record in place instead of adding a second one.
        assertEquals(1, ItemStorageDataDB.getAll(Realm.getDefaultInstance()).size());
        detail.onResume(); // back from the editor
        // Reopening the editor after resume must show the emptied remarks, so the detail screen
        // reads the stored record again.
        assertEquals("", text(editFromDetail(detail), R.id.et_remarks));
    }

    @Test
    public void savingUnchangedRewritesNothing() throws Exception {
        addItem("雨伞", "门后", "");
        long created = ItemStorageDataDB.getAll(Realm.getDefaultInstance()).get(0).getCreateTime();
        ItemEditActivity edit = editFromDetail(openRow(0));
        // Five seconds pass so that a rewrite would produce a different creation time.
        Screens.idle(Duration.ofSeconds(5));
        Screens.tap(edit.findViewById(R.id.tv_edit));
        // Result 0, that is RESULT_CANCELED, means nothing changed.
        assertEquals(0, shadowOf(edit).getResultCode());
        List<ItemStorageDataDB> all = ItemStorageDataDB.getAll(Realm.getDefaultInstance());
        assertEquals(1, all.size());
        assertEquals(created, all.get(0).getCreateTime());
    }

    @Test
    public void tapOnTheShownPhotoOpensItFullSize() throws Exception {
        ItemEditActivity edit = openAdd();
        takePhoto(edit);
        // With a photo present, the same area opens the full-size view instead of the camera.
        Screens.tap(edit.findViewById(R.id.cl_add_photo));
        BigPictureActivity big = Screens.next(edit, BigPictureActivity.class);
        ImageView image = big.findViewById(R.id.iv_img);
        Screens.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void timePickerSetsTheTimeText() {
        ItemEditActivity edit = openAdd();
        Screens.tap(edit.findViewById(R.id.tv_time));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based: 2 is March, shown as 3月.
        date.updateDate(2025, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the time dialog opened from the date callback becomes the latest
        // dialog.
        Screens.idle(Duration.ZERO);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(Duration.ZERO);
        // Hour and minute are zero-padded, and the year is not shown.
        assertEquals("3月7日 09:05", text(edit, R.id.tv_time));
    }

    @Test
    public void swipeMenuDeleteRemovesTheRowUntilTheListIsEmpty() throws Exception {
        addItem("雨伞", "", "");
        // Spaces the two creation times so the second item sorts first.
        Screens.idle(Duration.ofMillis(5));
        addItem("护照", "", "");
        // Deleting the newer row leaves the older item at position 0.
        deleteRow(0);
        assertEquals("雨伞", rowName(0));
        assertEquals(1, ItemStorageDataDB.getAll(Realm.getDefaultInstance()).size());
        deleteRow(0);
        assertTrue(ItemStorageDataDB.getAll(Realm.getDefaultInstance()).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.cl_none).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
    }

    private void deleteRow(int position) {
        // swipe_right holds the row's right-side menu, and its first child is the delete button.
        ViewGroup menu = row(position).itemView.findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right);
        assertNotNull(menu);
        Screens.tap(menu.getChildAt(0));
        // Advances 200 ms so the delete's follow-up work runs before the next assertions.
        Screens.idle(Duration.ofMillis(200));
    }
}
