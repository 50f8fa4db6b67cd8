/*
 * Drives the settings screens end to end under Robolectric against a ServerSession seeded with one
 * verse setting, clicking through SettingsActivity, AddSettings and SettingDetails and checking
 * list rows, detail text and toasts. Each test gets a fresh session from start, with the global
 * options loaded beforehand, and the session is stopped afterwards. The helpers open the add or
 * edit form on a chosen key, feed a generated photo through the picker and CropImageActivity, and
 * confirm the delete dialog. Server results arrive asynchronously, so each step that reaches the
 * server is followed by waitFor. A screen is paused and resumed after a child activity finishes so
 * that it can reload.
 */
package com.jalrerex.jodistaff.ui;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.BackgroundProcessThread;
import com.jalrerex.jodistaff.libs.Cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings module, from the list Home opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsModuleTest {

    /**
     * Created in start and stopped in stop, so each test begins with only the seeded verse row.
     */
    private ServerSession session;

    /** The server holds the verse "Be kind"; the options (setting lists) come as at sign-in. */
    @Before
    public void start() throws Exception {
        session = new ServerSession();
        session.seed("settings", "{type:'app', subType:'header', key:'verse', value:'Be kind', imageUrl:''}");
        // sync runs the options fetch to completion before any screen opens.
        ServerSession.sync(new BackgroundProcessThread(session.context)::getGlobalOptions);
        // Granted before any screen opens, so pickImage runs with camera and storage access
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * Takes the AddSettings that from started and sets its key spinner: "image" picks position 1
     * and any other key picks 0, so form(details, "verse") selects 0. Idling the main looper lets
     * the selection's listener run before the caller goes on.
     */
    private static AddSettings form(Activity from, String key) {
        AddSettings form = next(from, AddSettings.class).get();
        Spinner keys = form.findViewById(R.id.spinner_setting_verse);
        keys.setSelection(key.equals("image") ? 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Picks a photo through the app's picker and crops it. */
    private static void pickImage(AddSettings form) throws Exception {
        // The click starts the picker for a result, and a 450x800 PNG written to a temp file is
        // returned as its data URI.
        form.findViewById(R.id.imageContainer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(450, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Peeked, not taken, so the intent stays in place for the next call below, and its request
        // is kept so that the crop result can be routed back.
        ShadowActivity.IntentForResult cropping = shadowOf(form).peekNextStartedActivityForResult();
        CropImageActivity crop = next(form, CropImageActivity.class).get();
        shadowOf(crop).clickMenuItem(R.id.crop_image_menu_crop);
        // The crop activity's own result code and intent go back to the form as the answer to the
        // cropping request.
        shadowOf(form).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * Expects the latest dialog to be the MaterialDialog asking to delete; its positive button
     * confirms.
     */
    private static void confirmDelete() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void settingsAreListedAddedWithAnImageShownEditedAndDeleted() throws Exception {
        ActivityController<SettingsActivity> home = Robolectric.buildActivity(SettingsActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.settings_list);
        // Row 0 is the seeded verse once the adapter is set.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Be kind", text(row(list, 0), R.id.setting_value));

        home.get().findViewById(R.id.add_setting_fab).performClick();
        AddSettings add = form(home.get(), "image");
        pickImage(add);
        add.findViewById(R.id.submit).performClick();
        // Submitting saves and finishes the form; the wait covers the asynchronous save.
        waitFor(add::isFinishing);
        // Pausing and resuming home makes it reload, after which the new image setting is row 1,
        // with its image shown.
        home.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.setting_image).getVisibility());

        row(list, 0).performClick();
        ActivityController<SettingDetails> details = next(home.get(), SettingDetails.class);
        waitFor(() -> text(details.get(), R.id.verse_text).equals("Be kind"));
        shadowOf(details.get()).clickMenuItem(R.id.action_update);
        // A form opened from the details menu is in update mode and prefilled with the current
        // verse.
        AddSettings edit = form(details.get(), "verse");
        assertEquals("Update Setting", edit.getTitle().toString());
        EditText verse = edit.findViewById(R.id.setting_verse);
        assertEquals("Be kind", verse.getText().toString());
        verse.setText("Be very kind");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        // Resuming details reloads it, so the edited text appears once the server has it.
        details.pause().resume();
        waitFor(() -> text(details.get(), R.id.verse_text).equals("Be very kind"));

        shadowOf(details.get()).clickMenuItem(R.id.action_delete);
        confirmDelete();
        waitFor(details.get()::isFinishing);
        home.pause().resume();
        // After the verse is deleted, only the image setting remains, at row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("image", text(row(list, 0), R.id.key_type));
    }

    @Test
    public void aSettingNeedsItsContentOrImageAndTheServersRefusalIsShown() {
        SettingsActivity home = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        home.findViewById(R.id.add_setting_fab).performClick();
        AddSettings add = form(home, "verse");
        // An empty verse is refused with a toast, and so is the image key with no image picked.
        // The form stays open both times.
        add.findViewById(R.id.submit).performClick();
        assertEquals("Please Enter Content..", ShadowToast.getTextOfLatestToast());
        ((Spinner) add.findViewById(R.id.spinner_setting_verse)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.submit).performClick();
        assertEquals("Please Add Image ..", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Details for id 5, which the test expects the server not to hold, shows the server's
        // refusal as a toast.
        Robolectric.buildActivity(SettingDetails.class, new Intent().putExtra("id", 5)).setup();
        waitFor(() -> "No such record".equals(ShadowToast.getTextOfLatestToast()));
    }
}
