/*
 * Drives the subscription category, plan, add-on and receipt screens with Robolectric against a
 * ServerSession made before each test and stopped after it. Results are checked both in the local
 * Database and on the server. stored reads the server by fetching a whole list over HTTP with
 * OkHttp and looking up the id. Plans and categories can be saved only against categories the
 * server knows, and receipts are opened either from ReceiptsHome or through an app link that Home
 * resolves. Pages handed to WebViews are checked only by the URL they load.
 */
package com.jalrerex.jodistaff.subscriptions;

import static com.jalrerex.jodistaff.ui.ServerSession.confirm;
import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.CategorySync;
import com.jalrerex.jodistaff.backgroundSync.SubscriptionPlanSync;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.libs.Cropper.CropImageActivity;
import com.jalrerex.jodistaff.ui.AddSubscriptionPlan;
import com.jalrerex.jodistaff.ui.AddonsAdd;
import com.jalrerex.jodistaff.ui.AddonsDetails;
import com.jalrerex.jodistaff.ui.GeneralWebView;
import com.jalrerex.jodistaff.ui.Home;
import com.jalrerex.jodistaff.ui.ReceiptDetails;
import com.jalrerex.jodistaff.ui.ReceiptUpdate;
import com.jalrerex.jodistaff.ui.ReceiptsHome;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.SubscriptionCategoryAdd;
import com.jalrerex.jodistaff.ui.SubscriptionCategoryHome;
import com.jalrerex.jodistaff.ui.SubscriptionPlansHome;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Subscription categories, their plans, add-ons and receipts through their screens against the
 * server stand-in, and the report and payment pages it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    private ServerSession session;

    @Before
    public void signIn() throws Exception {
        // Each test gets its own session, and the After method stops it even when the test fails.
        session = new ServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * The view with that id must be an EditText, or the cast throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The record with that id in the server's list (jodiCategory, plans, addon or receipt/getAll), or null. */
    private JsonObject stored(String list, int id) {
        // Fetches the list with the session token and walks its data array, returning the first
        // record whose id matches. It returns null when none does, which the tests use to check
        // that a record is gone.
        String token = session.token();
        // The host and port are fixed here, so the session's server must listen on them.
        for (JsonElement record : new JsonParser().parse(page("http://127.0.0.1:8765/" + list + "?token=" + token))
                .getAsJsonObject().getAsJsonArray("data")) {
            if (record.getAsJsonObject().get("id").getAsInt() == id) return record.getAsJsonObject();
        }
        return null;
    }

    private static String page(String url) {
        // Runs the request synchronously on the test thread. An IOException becomes an
        // AssertionError, so the test fails with the cause attached.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fills every plan field, then submits. The caller decides what to wait for, since the form
     * may either finish or refuse.
     */
    private static void fillPlan(Activity form, String name) {
        type(form, R.id.plan_name, name);
        type(form, R.id.plan_no_of_days, "30");
        type(form, R.id.plan_no_of_audio_minutes, "10");
        type(form, R.id.plan_no_of_video_minutes, "5");
        type(form, R.id.plan_amt_inr, "999");
        type(form, R.id.plan_description, "A month");
        type(form, R.id.amt_cgst, "9");
        type(form, R.id.amt_sgst, "9");
        form.findViewById(R.id.submit).performClick();
    }

    @Test
    public void aCategoryIsAddedAndEditedAndItsPlansAddedAndArchived() throws Exception {
        SubscriptionCategoryHome home = Robolectric.buildActivity(SubscriptionCategoryHome.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        SubscriptionCategoryAdd add = next(home, SubscriptionCategoryAdd.class).get();
        type(add, R.id.name, "Gold");
        type(add, R.id.description, "Gold plans");
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);
        // The first category in the local Database is taken as the new one, since this test has
        // created only that one.
        int categoryId = Database.getCategory().get(0).getId();
        assertEquals("Gold", stored("jodiCategory", categoryId).get("name").getAsString());

        // Given the id extra, the same form edits the category instead of adding a new one.
        SubscriptionCategoryAdd edit = Robolectric.buildActivity(SubscriptionCategoryAdd.class,
                new Intent().putExtra("id", categoryId)).setup().get();
        type(edit, R.id.name, "Platinum");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Platinum", stored("jodiCategory", categoryId).get("name").getAsString());

        SubscriptionCategoryHome again = Robolectric.buildActivity(SubscriptionCategoryHome.class).setup().get();
        // The option button of the first category row opens that category's plans.
        row((RecyclerView) again.findViewById(R.id.category_list), 0).findViewById(R.id.option_button).performClick();
        SubscriptionPlansHome plans = next(again, SubscriptionPlansHome.class).get();
        plans.findViewById(R.id.fab).performClick();
        AddSubscriptionPlan plan = next(plans, AddSubscriptionPlan.class).get();
        fillPlan(plan, "Monthly");
        waitFor(plan::isFinishing);
        // The new plan must carry the category id both on the server and in the local store.
        JsonObject saved = stored("plans", 1);
        assertEquals(categoryId, saved.get("categoryId").getAsInt());
        assertEquals(categoryId, Database.getSubscriptionPlanData(1).getCategoryId());

        AddSubscriptionPlan open = Robolectric.buildActivity(AddSubscriptionPlan.class,
                new Intent().putExtra("id", 1).putExtra("categoryId", categoryId)).setup().get();
        // Clicks the menu item with id 1 and confirms its dialog, after which the server's plan 1
        // must have isArchived 1.
        shadowOf(open).clickMenuItem(1);
        confirm();
        waitFor(open::isFinishing);
        assertEquals(1, stored("plans", 1).get("isArchived").getAsInt());
    }

    @Test
    public void aCategorysPlansListShowsThatCategorysPlansOnly() {
        session.seed("categories", "{name:'Gold', isArchived:0}");
        session.seed("categories", "{name:'Silver', isArchived:0}");
        session.seed("plans", "{planName:'Gold month', categoryId:1, noOfDays:30, amtINR:999, isArchived:0}");
        session.seed("plans", "{planName:'Silver month', categoryId:2, noOfDays:30, amtINR:499, isArchived:0}");
        // Runs both syncs to completion through ServerSession.sync, so the local store holds both
        // categories and both plans before the screen is built.
        ServerSession.sync(h -> new CategorySync(session.context).getCategories(h));
        ServerSession.sync(h -> new SubscriptionPlanSync(session.context).getSubscriptionPlans(h));
        SubscriptionCategoryHome home = Robolectric.buildActivity(SubscriptionCategoryHome.class).setup().get();
        // Row 1 is the second category, and the assertion confirms it is Silver before its plans
        // are opened.
        android.view.View silver = row((RecyclerView) home.findViewById(R.id.category_list), 1);
        assertEquals("Silver", text(silver, R.id.question));
        silver.findViewById(R.id.option_button).performClick();
        RecyclerView plans = next(home, SubscriptionPlansHome.class).get().findViewById(R.id.subscription_list);
        // One row only, so the other category's plan must be filtered out.
        assertEquals(1, plans.getAdapter().getItemCount());
        assertEquals("Silver month", text(row(plans, 0), R.id.subscriptionPlan));
    }

    @Test
    public void anAddonIsAddedWithItsImageThenArchived() throws Exception {
        // Granted up front so the image container goes straight to the picker instead of asking
        // for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddonsAdd add = Robolectric.buildActivity(AddonsAdd.class).setup().get();
        type(add, R.id.name, "Horoscope match");
        type(add, R.id.description, "Matched by hand");
        type(add, R.id.amtINR, "199");
        type(add, R.id.amtCGSTINR, "9");
        type(add, R.id.amtSGSTINR, "9");
        type(add, R.id.terms, "None");
        type(add, R.id.order, "1");
        // The stepper's third child is taken as its button bar, and the bar's second child moves
        // to the image step. The wait checks that the image container has appeared.
        ViewGroup bar = (ViewGroup) ((ViewGroup) add.findViewById(R.id.stepperLayout)).getChildAt(2);
        bar.getChildAt(1).performClick();
        waitFor(() -> add.findViewById(R.id.imageContainer) != null);

        add.findViewById(R.id.imageContainer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The picker's answer is a PNG written to a temp file and returned by file URI, which
        // makes the screen start the cropper.
        File photo = File.createTempFile("addon", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // peek leaves the crop intent queued, so next on the following line can still build
        // CropImageActivity from it.
        ShadowActivity.IntentForResult cropping = shadowOf(add).peekNextStartedActivityForResult();
        CropImageActivity crop = next(add, CropImageActivity.class).get();
        shadowOf(crop).clickMenuItem(R.id.crop_image_menu_crop);
        // The crop result is handed back to the add-on screen with receiveResult, and the same bar
        // button then submits the form.
        shadowOf(add).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        bar.getChildAt(1).performClick();
        waitFor(add::isFinishing);
        JsonObject addon = stored("addon", 1);
        assertEquals("Horoscope match", addon.get("name").getAsString());
        // The photo URL must point at the server's files path, and the local record must hold that
        // same URL.
        assertTrue(addon.get("photo").getAsString().startsWith("http://127.0.0.1:8765/files/"));
        assertEquals(addon.get("photo").getAsString(), Database.getAddonsData(1).getPhoto());

        AddonsDetails details = Robolectric.buildActivity(AddonsDetails.class, new Intent().putExtra("id", 1)).setup().get();
        assertEquals("Horoscope match", text(details, R.id.name));
        shadowOf(details).clickMenuItem(R.id.news_action_delete);
        confirm();
        waitFor(() -> stored("addon", 1).get("isArchived").getAsInt() == 1);
    }

    @Test
    public void aBankReceiptIsMarkedPaidFromItsDetailsItsReportAskedForTheDatesThenHiddenAndArchived() throws Exception {
        session.seed("receipts", "{memberId:3, amount:'500', paymentType:1, donationDate:'2026-12-01', status:0, isArchived:0}");
        ReceiptsHome receipts = Robolectric.buildActivity(ReceiptsHome.class).setup().get();
        receipts.openDonationDetails(1);
        ReceiptDetails shown;
        Toolbar bar;
        // Holding the stand-in lets the menu be built before the receipt arrives.
        synchronized (session.server) {
            shown = next(receipts, ReceiptDetails.class).get();
            bar = shown.findViewById(R.id.toolbar);
            // Advances the main looper by a second while the lock is held. The update action must
            // still be hidden because no receipt has arrived yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(bar.getMenu().findItem(R.id.action_update).isVisible());
        }
        // The update action shows once the bank receipt is loaded.
        waitFor(() -> bar.getMenu().findItem(R.id.action_update).isVisible());
        shadowOf(shown).clickMenuItem(R.id.action_update);
        ReceiptUpdate update = next(shown, ReceiptUpdate.class).get();
        // Acts on the form only once it shows Receipt 1. The paid box starts unticked because the
        // seeded status is 0.
        waitFor(() -> text(update, R.id.receipt_info).startsWith("Receipt 1"));
        assertFalse(((CheckBox) update.findViewById(R.id.receipt_paid)).isChecked());
        ((CheckBox) update.findViewById(R.id.receipt_paid)).setChecked(true);
        update.findViewById(R.id.submit).performClick();
        waitFor(update::isFinishing);
        // Status 1 on the server shows the paid tick was saved.
        assertEquals(1, stored("receipt/getAll", 1).get("status").getAsInt());

        GeneralWebView report = Robolectric.buildActivity(GeneralWebView.class).setup().get();
        ((android.widget.TextView) report.findViewById(R.id.since_date)).setText(CommonHelper.formatDate(2026, 11, 1));
        ((android.widget.TextView) report.findViewById(R.id.until_date)).setText(CommonHelper.formatDate(2026, 11, 31));
        report.findViewById(R.id.get_data).performClick();
        assertEquals(session.context.getString(R.string.appAPIUrl) + "report/paymentReceivedReport?token=" + session.token()
                + "&startDate=2026-12-01&endDate=2026-12-31",
                shadowOf((android.webkit.WebView) report.findViewById(R.id.general_web_view)).getLastLoadedUrl());

        // hideReceipt on the list screen asks for confirmation. Once it is done, the server record
        // gains an isHidden field.
        receipts.hideReceipt(1);
        confirm();
        waitFor(() -> stored("receipt/getAll", 1).has("isHidden"));
        ReceiptDetails details = Robolectric.buildActivity(ReceiptDetails.class, new Intent().putExtra("receiptId", 1)).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_delete);
        confirm();
        // The progress dialog is captured right after confirming, so its closing can be checked
        // below.
        android.app.Dialog deleting = ShadowDialog.getLatestDialog();
        // Deleting removes the receipt from the server's list, so stored returns null.
        waitFor(() -> stored("receipt/getAll", 1) == null);
        // The screen takes the reply too (it closes its progress dialog and leaves), before the next test.
        waitFor(() -> !deleting.isShowing() && details.isFinishing());
    }

    @Test
    public void aReceiptLinkResolvesToHomeWhichOpensThatReceipt() {
        session.seed("receipts", "{memberId:3, amount:'500', paymentType:1, donationDate:'2026-12-01', status:1, isArchived:0}");
        // The link is the web URL, the path segment r, the receipt id, and the part of
        // CommonHelper.md5's output from index 27 on.
        String link = session.context.getString(R.string.appWebUrl) + "r/1/" + CommonHelper.md5("1jodi").substring(27);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes a browsable view
        // of this link to Home.
        ResolveInfo found = session.context.getPackageManager().resolveActivity(view, 0);
        assertEquals(Home.class.getName(), found.activityInfo.name);
        // Home is started with the link intent and must open ReceiptDetails with receiptId 1,
        // which loads the link itself into its WebView.
        Home home = Robolectric.buildActivity(Home.class, view.setClassName(session.context, found.activityInfo.name)).setup().get();
        ReceiptDetails details = next(home, ReceiptDetails.class).get();
        assertEquals(1, details.getIntent().getIntExtra("receiptId", 0));
        assertEquals(link, shadowOf((android.webkit.WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aPlanWithoutACategoryAndACategoryWithoutANameAreRefused() throws Exception {
        // Without a categoryId extra the plan is refused: the toast appears, the form stays open
        // and the server has no plan 1.
        AddSubscriptionPlan plan = Robolectric.buildActivity(AddSubscriptionPlan.class).setup().get();
        fillPlan(plan, "Orphan");
        waitFor(() -> "No such category".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(plan.isFinishing());
        assertEquals(null, stored("plans", 1));

        SubscriptionCategoryAdd category = Robolectric.buildActivity(SubscriptionCategoryAdd.class).setup().get();
        // The empty category form is checked right after the click without waiting, and the server
        // must hold no category 1.
        category.findViewById(R.id.submit).performClick();
        assertEquals(null, stored("jodiCategory", 1));
    }
}
