package com.jalrerex.jodistaff.members;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.MemberDetailsNew;
import com.jalrerex.jodistaff.ui.MembersV2Home;
import com.jalrerex.jodistaff.ui.ServerSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs in, lets the app fetch the option tables, and opens member 7 (Asha Paul, unverified) as
 * the app does: from her row in the members list.
 */
public abstract class MemberScreen {

    protected ServerSession session;
    protected ActivityController<MemberDetailsNew> controller;
    protected MemberDetailsNew screen;

    @Before
    public void start() throws Exception {
        session = new ServerSession();
        session.syncOptions();
        session.seed("members", "{id: 7, salutation: 3, firstName: 'Asha', lastName: 'Paul', gender: 2, isVerified: 0, denomination: 3,"
                + " email: 'asha@example.com', phoneNumber: '9800000007', countryCode: '91', memberSubmittedChurchName: 'St Mary'}");
    }

    @After
    public void stop() {
        ServerSession.waitForLoads();
        session.stop();
    }

    protected MemberDetailsNew open() {
        open(() -> { });
        waitFor(() -> String.valueOf(screen.getTitle()).startsWith("JO7"));
        return screen;
    }

    /** Opens the screen from Asha's row, running beforeTap once the list shows her. */
    protected void open(Runnable beforeTap) {
        MembersV2Home home = Robolectric.buildActivity(MembersV2Home.class).setup().get();
        RecyclerView list = home.findViewById(R.id.unVerified_female_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        beforeTap.run();
        row(list, 0).performClick();
        controller = next(home, MemberDetailsNew.class);
        screen = controller.get();
    }

    /** Taps the tab at the position and returns the page it shows, of the given type. */
    protected <T extends Fragment> T tab(int position, Class<T> type) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        waitFor(() -> shown(type) != null && shown(type).getView() != null);
        return shown(type);
    }

    protected <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

}
