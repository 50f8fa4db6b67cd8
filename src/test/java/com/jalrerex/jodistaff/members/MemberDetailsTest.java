/*
 * Tests MemberDetailsNew for member 7, using the screen, controller, session, open and tab members
 * it inherits from MemberScreen. A leading "* " on a tab title marks a part not yet verified, and
 * it goes away once that part's approve button and confirm succeed. Other tests cover the menu
 * actions (mark unverified, verification email, delete with the server down and then up, share,
 * success story) and the donations tab: listing receipts, editing and resetting the subscription
 * date, and adding a bank transfer that ReceiptsHome then shows. Server state is read through
 * session.server.record, so checks cover what was stored.
 */
package com.jalrerex.jodistaff.members;

import static com.jalrerex.jodistaff.ui.ServerSession.pressNext;
import static com.jalrerex.jodistaff.ui.ServerSession.confirm;
import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.EmployeesSync;
import com.jalrerex.jodistaff.backgroundSync.MembersSync;
import com.jalrerex.jodistaff.backgroundSync.SubscriptionPlanSync;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.ui.AddPayment;
import com.jalrerex.jodistaff.ui.AddPaymentStep3;
import com.jalrerex.jodistaff.ui.AddSuccessStory;
import com.jalrerex.jodistaff.ui.MemberDonationsFragment;
import com.jalrerex.jodistaff.ui.MemberStatsFragment;
import com.jalrerex.jodistaff.ui.MemberUploadPhoto;
import com.jalrerex.jodistaff.ui.MemberVerificationFragment;
import com.jalrerex.jodistaff.ui.PersonalInfoNew;
import com.jalrerex.jodistaff.ui.ReceiptDetails;
import com.jalrerex.jodistaff.ui.ReceiptsHome;
import com.jalrerex.jodistaff.ui.ReferByPicker;
import com.jalrerex.jodistaff.ui.ServerSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MemberDetailsNew: the member's values, the actions of its menu and pages, and its donations. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailsTest extends MemberScreen {

    /**
     * String.valueOf turns a missing tab text into "null" rather than throwing.
     */
    private String tabName(int position) {
        return String.valueOf(((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).getText());
    }

    /**
     * Reads the field straight from member 7's server record.
     */
    private int stored(String field) {
        return session.server.record("members", 7).get(field).getAsInt();
    }

    @Test
    public void theMembersValuesAreShownInTabsThatMatchTheirPagesAndOutliveARotation() {
        open();
        assertEquals("JO7 - Asha  Paul", screen.getTitle().toString());
        List<String> names = new ArrayList<>();
        // Nine tabs are expected, in the order of their pages.
        for (int i = 0; i < 9; i++) names.add(tabName(i));
        assertEquals(List.of("* info", "* photos", "documents", "* pastor", "answers", "donations", "features", "preferences", "stats"), names);

        PersonalInfoNew info = tab(0, PersonalInfoNew.class);
        assertEquals("Asha", text(info.getView(), R.id.firstname));
        assertEquals("Female", text(info.getView(), R.id.gender));
        assertEquals("Marthoma", text(info.getView(), R.id.value_dinomination));
        assertEquals("St Mary", text(tab(3, MemberVerificationFragment.class).getView(), R.id.member_submitted_church));
        // Opening the stats tab checks only that page 8 is a MemberStatsFragment.
        tab(8, MemberStatsFragment.class);

        // After a rotation the pages are made anew and still show the member.
        screen = controller.recreate().get();
        // The recreated screen builds new pages, so the tab is looked up on the new instance.
        assertEquals("Asha", text(tab(0, PersonalInfoNew.class).getView(), R.id.firstname));
    }

    @Test
    public void basicInfoPhotosAndAnAssignedPastorAreVerified() {
        // One pastor with id 5, synced into the local store so the pastor picker has a single row.
        session.seed("employees", "{id: 5, salutation: 'Rev', firstName: 'John', lastName: 'Mathew', gender: 'Male', bloodGroup: 'A+',"
                + " maritalStatus: 1, dateOfBirth: '1970-01-01', dateOfJoining: '2010-01-01', mobileNumber: '9000000005', emailId: '',"
                + " designation: 'Pastor', photo: '', locationId: '1', archived: 0, isPastor: 1, users: {countryCode: '91'}, permissions: []}");
        ServerSession.sync(new EmployeesSync(session.context)::getEmployees);
        // Three photos of type 0 for member 7, so the photos tab has something to approve.
        for (int i = 0; i < 3; i++) session.seed("photos", "{memberId: 7, type: 0, url: 'http://127.0.0.1:8765/files/" + i + ".jpg'}");
        open();

        tab(0, PersonalInfoNew.class).getView().findViewById(R.id.approve_button).performClick();
        // confirm accepts the dialog the approve button opens, and the star goes from the title
        // once the server has answered.
        confirm();
        waitFor(() -> tabName(0).equals("info"));
        tab(1, MemberUploadPhoto.class).getView().findViewById(R.id.approve_button).performClick();
        confirm();
        waitFor(() -> tabName(1).equals("photos"));

        MemberVerificationFragment pastor = tab(3, MemberVerificationFragment.class);
        pastor.getView().findViewById(R.id.employee_selected_pastor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pastor picker uses the shared picker tag, and row 0 is the only pastor.
        ReferByPicker picker = (ReferByPicker) screen.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        ((ListView) picker.getDialog().findViewById(R.id.country_code_picker_listview)).performItemClick(null, 0, 0);
        waitFor(() -> "Member Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing a pastor saves pastorId but does not verify the member; the separate approve
        // step sets isVerified to 1.
        assertEquals(5, stored("pastorId"));
        assertEquals(0, stored("isVerified"));
        pastor.getView().findViewById(R.id.approve_button).performClick();
        confirm();
        waitFor(() -> tabName(3).equals("pastor"));
        assertEquals(1, stored("isVerified"));
    }

    @Test
    public void theMemberIsMarkedUnverifiedSentTheVerificationEmailAndArchived() throws Exception {
        // Member 7 starts with basic info verified, so the info tab starts without its star.
        session.seed("members", "{id: 7, isBasicInfoVerified: 1}");
        open();
        waitFor(() -> tabName(0).equals("info"));
        shadowOf(screen).clickMenuItem(R.id.action_mark_as_unverified);
        confirm();
        waitFor(() -> tabName(0).equals("* info"));
        assertEquals(0, stored("isBasicInfoVerified"));

        tab(0, PersonalInfoNew.class).getView().findViewById(R.id.verification_button).performClick();
        waitFor(() -> "Email sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The toast reports success even though the server log records that no mail was sent; the
        // log entry shows the request reached the server with the member's id and address.
        assertTrue(session.log.toString().contains("Verification e-mail for member 7 to asha@example.com not sent"));

        // With the server stopped, delete shows the connection toast and closes its progress
        // dialog. After a restart the same action archives the member and finishes the screen.
        session.server.stop();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        confirm();
        Dialog deleting = ShadowDialog.getLatestDialog();
        waitFor(() -> "Could not connect, Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(deleting.isShowing());
        session.server.start();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(screen::isFinishing);
        assertEquals(1, stored("isArchived"));
    }

    @Test
    public void aVerificationEmailToAMemberWithoutAnAddressShowsTheServersError() {
        // With an empty address the server's error message is shown as the toast, and nothing is
        // logged.
        session.seed("members", "{id: 7, email: ''}");
        open();
        tab(0, PersonalInfoNew.class).getView().findViewById(R.id.verification_button).performClick();
        waitFor(() -> "This member has no e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.log.toString().contains("Verification e-mail"));
    }

    @Test
    public void donationsListTheReceiptsOpenOneAndChangeAndResetTheSubscription() throws Exception {
        // Only receipt 1 should be listed: receipt 2 is archived and receipt 3 belongs to member
        // 8.
        session.seed("receipts", "{id: 1, memberId: 7, amount: '500', status: 1, donationDate: '2026-01-05'}");
        session.seed("receipts", "{id: 2, memberId: 7, amount: '300', status: 0, isArchived: 1}");
        session.seed("receipts", "{id: 3, memberId: 8, amount: '200', status: 1}");
        open();
        MemberDonationsFragment donations = tab(5, MemberDonationsFragment.class);
        RecyclerView list = donations.getView().findViewById(R.id.donations_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReceiptDetails.class.getName(), receipt.getComponent().getClassName());
        // The URL is appWebUrl, then "r/", the receipt id, "/", and CommonHelper.md5("1jodi") from
        // index 27 on.
        assertEquals(session.context.getString(R.string.appWebUrl) + "r/1/" + CommonHelper.md5("1jodi").substring(27),
                receipt.getStringExtra("url"));

        // The date dialog's positive button keeps the date it opened with, which the check below
        // expects to be today.
        donations.getView().findViewById(R.id.edit_partnership).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Expiry Date Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                session.server.record("members", 7).get("subscriptionEndDate").getAsString());
        donations.getView().findViewById(R.id.delete_partnership).performClick();
        confirm();
        waitFor(() -> "Expiry Date Reset".equals(ShadowToast.getTextOfLatestToast()));
        // Reset leaves the end date as an empty string.
        assertEquals("", session.server.record("members", 7).get("subscriptionEndDate").getAsString());
    }

    @Test
    public void theDonationsTabOpensWhenTheMemberCouldNotBeLoaded() throws Exception {
        try {
            // open runs the callback that stops the server, so loading the member fails; finally
            // restarts it even when a check fails.
            open(session.server::stop);
            waitFor(() -> "Could not connect, Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
            // The donations tab still opens, and its dialog's negative action finishes the screen.
            tab(5, MemberDonationsFragment.class);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            session.server.start();
        }
    }

    @Test
    public void aBankTransferReceiptAddedFromTheDonationsTabShowsInReceiptsHomeAtOnceAndRefreshStillSyncs() {
        // Plan 1 and member 7 linked to it are synced into the local store before the payment form
        // opens.
        session.seed("plans", "{id: 1, planName: 'Gold month', categoryId: 1, noOfDays: 30, amtINR: 999, isArchived: 0}");
        session.seed("members", "{id: 7, jodiPlanId: 1}");
        ServerSession.sync(h -> new MembersSync(session.context).getMembers(h, 0));
        ServerSession.sync(h -> new SubscriptionPlanSync(session.context).getSubscriptionPlans(h));
        open();
        tab(5, MemberDonationsFragment.class).getView().findViewById(R.id.floatingActionButton).performClick();
        AddPayment add = next(screen, AddPayment.class).get();
        add.findViewById(R.id.bank_transfer_mode).performClick();
        pressNext(add);
        EditText number = add.findViewById(R.id.bank_transfer_number);
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
        // The number field accepts digits only, and the leading zero is kept because it is stored
        // as text.
        number.setText("012345");
        ((EditText) add.findViewById(R.id.bank_transfer_dated)).setText(text(add, R.id.donation_date));
        pressNext(add);
        // The summary step is found by its type among the form's fragments.
        AddPaymentStep3 summary = (AddPaymentStep3) add.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddPaymentStep3).findFirst().get();
        assertEquals("012345", text(summary.getView(), R.id.cheque_number));
        pressNext(add);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(ReceiptDetails.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        ActivityController<ReceiptsHome> receipts = Robolectric.buildActivity(ReceiptsHome.class).setup();
        RecyclerView list = receipts.get().findViewById(R.id.donations_list);
        // ReceiptsHome lists the new receipt at once, before any refresh.
        assertEquals(1, list.getAdapter().getItemCount());
        // This receipt exists only on the server, so it is listed only after refresh has synced
        // and the progress dialog has closed.
        session.seed("receipts", "{memberId: 7, amount: '300', paymentType: 1, status: 1, isArchived: 0}");
        shadowOf(receipts.get()).clickMenuItem(R.id.action_refresh);
        Dialog updating = ShadowDialog.getLatestDialog();
        waitFor(() -> !updating.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void shareOpensMembersShareOnTheMembersPage() {
        open();
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // sharedMemberIds returns the ids that the share sent, here member 7 alone.
        assertEquals("7", session.sharedMemberIds(screen));
    }

    @Test
    public void aSuccessStoryIsCreatedWithTheMembersNameAndGender() {
        open();
        shadowOf(screen).clickMenuItem(R.id.action_create_success_stories);
        Intent story = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddSuccessStory.class.getName(), story.getComponent().getClassName());
        // The member name here has the same double space as the title.
        assertEquals("Asha  Paul", story.getStringExtra("memberName"));
        assertEquals(2, story.getIntExtra("memberGender", 0));
        assertEquals(7, story.getIntExtra("memberId", 0));
    }
}
