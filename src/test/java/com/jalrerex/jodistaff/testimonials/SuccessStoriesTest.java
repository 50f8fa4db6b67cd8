package com.jalrerex.jodistaff.testimonials;

import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.BackgroundProcessThread;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.ui.AddSuccessStory;
import com.jalrerex.jodistaff.ui.MemberDetailsNew;
import com.jalrerex.jodistaff.ui.MemberPicker;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.StoreisMemberFragment;
import com.jalrerex.jodistaff.ui.StoriesFragment;
import com.jalrerex.jodistaff.ui.SuccessStoryDetails;
import com.jalrerex.jodistaff.ui.SuccessStoryHome;
import com.jalrerex.jodistaff.ui.SuccessStoryTabs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Success stories: added from a member through the stepper with the partner picker, edited,
 * deleted from their page, and listed with the members that have one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuccessStoriesTest extends ScreenTest {

    /** Biju (groom), Anu (bride), and Cini, a bride who has a story already; here and on the server. */
    @Before
    public void members() {
        List<Members> local = new ArrayList<>();
        // Each row holds id, first name, gender (1 for the groom, 2 for the brides) and the
        // addedSuccessStroy flag; only Cini starts with the flag set.
        String[][] people = {{"1", "Biju", "1", "0"}, {"2", "Anu", "2", "0"}, {"3", "Cini", "2", "1"}};
        for (String[] p : people) {
            // The phone number is "98470" followed by the id, so Cini's is "984703", the string
            // the member search uses later.
            server.seed("members", json("{id:" + p[0] + ", firstName:'" + p[1] + "', lastName:'Mathew', gender:" + p[2]
                    + ", phoneNumber:'98470" + p[0] + "', countryCode:'91', addedSuccessStroy:" + p[3] + "}"));
            Members member = new Members();
            member.setId(Integer.parseInt(p[0]));
            member.setFirstName(p[1]);
            member.setLastName("Mathew");
            member.setGender(Integer.parseInt(p[2]));
            member.setMemberMobileNumber("98470" + p[0]);
            member.setCountryCodeMobile("91");
            member.setIsBasicInfoVerified(1);
            member.setIsPastorVerified(1);
            member.setIsPhotosVerified(1);
            member.setAddedSuccessStroy(Integer.parseInt(p[3]));
            local.add(member);
        }
        // Stores the same three members in the local store, so screens that read locally see what
        // the server holds.
        Database.addMembers(local);
    }

    /**
     * Linear scan of the collection by id that returns null when the record is absent, which the
     * deletion test relies on.
     */
    private JSONObject held(String collection, int id) throws Exception {
        JSONArray all = held(collection);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    /** Opens the date field's picker and accepts today. */
    private static void today(AddSuccessStory screen, int field) {
        screen.findViewById(field).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String today() {
        // Builds the expected stored date with the same CommonHelper calls the app uses;
        // Calendar.MONTH is zero-based and is passed on unchanged.
        Calendar now = Calendar.getInstance();
        return CommonHelper.getTimestamp(CommonHelper.formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void addedForAMemberWithAPickedPartnerAndAPhoto() throws Exception {
        // Member 1 with gender 1 is Biju, the groom, so the partner must be a bride.
        AddSuccessStory add = start(AddSuccessStory.class, new Intent().putExtra("memberId", 1)
                .putExtra("memberName", "Biju Mathew").putExtra("memberGender", 1));
        assertEquals("Biju Mathew", ((TextView) add.findViewById(R.id.member_name_story)).getText().toString());
        press(add, "Next");
        // The first step refuses Next until a partner is chosen.
        assertEquals("Please Select a Partner", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.selected_partner).performClick();
        idle();
        // The partner picker is a MemberPicker fragment with the tag COUNTRY_CODE_PICKER. A count
        // of 1 shows it offers Anu alone: Biju is the groom himself, and Cini, the other bride,
        // already has a story.
        ListView brides = ((MemberPicker) add.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER")).getCountryListView();
        assertEquals(1, brides.getAdapter().getCount());
        brides.performItemClick(null, 0, 0);
        idle();
        assertEquals("Anu Mathew", ((TextView) add.findViewById(R.id.selected_partner)).getText().toString());
        press(add, "Next");
        assertEquals("Please Select Engagement Date Or Marriage Date", ShadowToast.getTextOfLatestToast());
        // A marriage date on its own satisfies the engagement-or-marriage rule.
        today(add, R.id.marriage_date);
        // Marking the story published without a published date is refused, and switching to not
        // published lets the step pass.
        add.findViewById(R.id.isPublished).performClick();
        press(add, "Next");
        assertEquals("Please Select Published Date ", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.isNotPublished).performClick();
        press(add, "Next");

        // This Next reaches the image step, and the one after it is refused until a picture is
        // picked and cropped.
        press(add, "Next");
        assertEquals("Please select Image", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.upload_button_image).performClick();
        pickAndCrop(add);
        press(add, "Next");
        ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>We met here</p>");
        // Four more Next presses pass the remaining steps with no further input before Complete.
        for (int step = 2; step <= 5; step++) press(add, "Next");
        press(add, "Complete");
        // Polls until the screen finishes, which it does only after the save has gone through.
        waitFor(add::isFinishing);

        JSONObject story = held("story", 1);
        assertEquals(1, story.getInt("memberId"));
        assertEquals(2, story.getInt("otherMemberId"));
        assertEquals(today(), story.getString("marriageDate"));
        assertEquals("<p>We met here</p>", story.getString("comment"));
        // Over 1000 bytes at fullUrl shows that the cropped picture was uploaded and can be
        // served.
        assertTrue(fetch(story.getString("fullUrl")).length() > 1000);
        // Saving also sets the partner's story flag on the server, from 0 to 1.
        assertEquals(1, held("members", 2).getInt("addedSuccessStroy"));
        assertEquals("Post Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedFromTheLoadedStoryThenDeletedFromItsPage() throws Exception {
        // The story is seeded with no id; the test then opens it as id 1.
        server.seed("story", json("{memberId:1, otherMemberId:2, marriageDate:'2024-02-10', title:'Biju weds Anu',"
                + " comment:'<p>Old</p>', isPublished:0}"));
        server.seed("members", json("{id:1, addedSuccessStroy:1}"));
        server.seed("members", json("{id:2, addedSuccessStroy:1}"));
        // An intent with only an id opens the screen in edit mode, and the fields appear only
        // after the story has loaded, hence the wait.
        AddSuccessStory edit = start(AddSuccessStory.class, new Intent().putExtra("id", 1));
        waitFor(() -> edit.findViewById(R.id.title_name) != null);
        EditText title = edit.findViewById(R.id.title_name);
        assertEquals("Biju weds Anu", title.getText().toString());
        // The label reads Groom because memberId 1 is Biju, whose gender is 1.
        assertEquals("Groom :", ((TextView) edit.findViewById(R.id.self_title)).getText().toString());
        title.setText("Biju and Anu");
        edit.findViewById(R.id.isPublished).performClick();
        // Switching to published needs a published date, which this sets to today.
        today(edit, R.id.published_date);
        press(edit, "Next");
        press(edit, "Next");
        // The editor on the next step holds the stored comment unchanged.
        assertEquals("<p>Old</p>", ((RichEditor) edit.findViewById(R.id.editor)).getHtml());
        for (int step = 2; step <= 5; step++) press(edit, "Next");
        press(edit, "Complete");
        waitFor(edit::isFinishing);

        JSONObject story = held("story", 1);
        assertEquals("Biju and Anu", story.getString("title"));
        // The marriage date is kept as seeded, and only the edited fields change.
        assertEquals("2024-02-10", story.getString("marriageDate"));
        assertEquals(today(), story.getString("publishDate"));
        assertEquals(1, story.getInt("isPublished"));

        SuccessStoryDetails details = start(SuccessStoryDetails.class, new Intent().putExtra("id", 1).putExtra("title", "Biju and Anu"));
        // The details page is the server's story/show/{id} page, loaded with the session token.
        assertEquals(context.getString(R.string.appAPIUrl) + "story/show/1?token=" + token,
                shadowOf((WebView) details.findViewById(R.id.story_web_view)).getLastLoadedUrl());
        shadowOf(details).clickMenuItem(R.id.news_action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(details::isFinishing);
        // Deleting removes the story from the server and resets the partner's flag from 1 to 0.
        assertEquals(null, held("story", 1));
        assertEquals(0, held("members", 2).getInt("addedSuccessStroy"));
        assertEquals("Story Deleted", ShadowToast.getTextOfLatestToast());
    }

    /** The tab of SuccessStoryTabs that shows this fragment. */
    static <T extends Fragment> T page(SuccessStoryTabs tabs, Class<T> type) {
        // Returns the first fragment of the given type held by the tabs' support fragment manager,
        // and throws AssertionError if there is none.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void storiesAndTheirMembersAreListedAndSearchedByName() throws Exception {
        // Only Biju and Cini are flagged, so the members tab lists these two and not Anu.
        server.seed("story", json("{memberId:1, otherMemberId:3, marriageDate:'2023-05-01', title:'Biju weds Cini'}"));
        server.seed("members", json("{id:1, addedSuccessStroy:1}"));
        server.seed("members", json("{id:3, addedSuccessStroy:1}"));
        ServerSession.sync(new BackgroundProcessThread(context)::getGlobalOptions);
        SuccessStoryHome home = start(SuccessStoryHome.class, new Intent());
        shadowOf(home).clickMenuItem(R.id.action_story_members);
        // The intent that the menu item fired is used to start the tabs screen itself.
        SuccessStoryTabs tabs = start(SuccessStoryTabs.class, shadowOf(home).getNextStartedActivity());
        // "Members with a story" opens on the members' tab.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.container)).getCurrentItem());
        StoriesFragment stories = page(tabs, StoriesFragment.class);
        StoreisMemberFragment members = page(tabs, StoreisMemberFragment.class);
        RecyclerView storyList = stories.getView().findViewById(R.id.success_story_list);
        RecyclerView memberList = members.getView().findViewById(R.id.success_story_member_list);
        // Both lists load asynchronously: one story, and the two members flagged as having one.
        waitFor(() -> storyList.getAdapter().getItemCount() == 1 && memberList.getAdapter().getItemCount() == 2);
        // The first tab's title carries the story count.
        waitFor(() -> ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(0).getText().equals("Stories (1)"));

        ((EditText) stories.getView().findViewById(R.id.search)).setText("cini");
        assertEquals(1, storyList.getAdapter().getItemCount());
        ((EditText) stories.getView().findViewById(R.id.search)).setText("anu");
        assertEquals(0, storyList.getAdapter().getItemCount());
        ((EditText) members.getView().findViewById(R.id.search)).setText("984703");
        assertEquals(1, memberList.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) would be null.
        memberList.measure(0, 0);
        memberList.layout(0, 0, 1000, 2000);
        memberList.getChildAt(0).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MemberDetailsNew.class.getName(), opened.getComponent().getClassName());
        // The row opens the member details for Cini, id 3.
        assertEquals(3, opened.getIntExtra("id", 0));
        View row = memberList.getChildAt(0);
        // The row label combines a prefix built with the member id and the full name.
        assertEquals("JO3 - Cini Mathew", ((TextView) row.findViewById(R.id.employee_name)).getText().toString());
        assertEquals("Female", ((TextView) row.findViewById(R.id.employee_gender)).getText().toString());
    }
}
