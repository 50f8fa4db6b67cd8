/*
 * Shows GlobalPicker and CountryPicker as dialog fragments on a bare Activity, builds their rows
 * from the list adapters, and records each pick in a shared list. GlobalPicker lists the option
 * tables that ServerSession.syncOptions fetched first. CountryPicker needs no server. Each test
 * types into the picker's search box and checks the filtered rows and what the listener received.
 */
package com.jalrerex.jodistaff.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity and
     * an empty pick list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> picked = new ArrayList<>();

    private ListView show(DialogFragment picker) {
        picker.show(activity.getFragmentManager(), "PICKER");
        // show only queues the transaction. Executing it and idling the looper makes the dialog
        // and its list exist before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // Both pickers use the same list and search ids, so these helpers serve both.
        return (ListView) picker.getDialog().findViewById(R.id.country_code_picker_listview);
    }

    private void search(DialogFragment picker, String text) {
        ((EditText) picker.getDialog().findViewById(R.id.country_code_picker_search)).setText(text);
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built with getView rather than read from on-screen children, so rows out of
            // view are counted too.
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return shown;
    }

    private GlobalPicker globalPicker(String key, int sort) {
        GlobalPicker picker = GlobalPicker.newInstance(key);
        Bundle bundle = new Bundle();
        // These arguments replace the bundle set by newInstance and add sort. As the test shows, 0
        // keeps the server's order and 1 sorts by name.
        bundle.putString("optionKey", key);
        bundle.putInt("sort", sort);
        picker.setArguments(bundle);
        // Records each pick as "name=id", e.g. "Canara Bank=4".
        picker.setListener((name, id) -> picked.add(name + "=" + id));
        return picker;
    }

    @Test
    public void globalPickerSearchesTheSyncedOptionsAndReportsThePickedNameAndId() throws Exception {
        ServerSession session = new ServerSession();
        try {
            session.syncOptions();
            GlobalPicker picker = globalPicker("bank_lists", 0);
            ListView list = show(picker);
            // The server's order is kept.
            assertEquals(List.of("State Bank of India", "Federal Bank", "South Indian Bank", "Canara Bank"),
                    rows(list, R.id.global_item_name));

            search(picker, "CAN");
            assertEquals(List.of("Canara Bank"), rows(list, R.id.global_item_name));
            // Position 0 is the first row of the filtered list, here Canara Bank, so the listener
            // gets its id, 4.
            list.performItemClick(null, 0, 0);
            assertEquals(List.of("Canara Bank=4"), picked);

            search(picker, "");
            assertEquals(4, list.getAdapter().getCount());
            // Sorted by name only when asked; an unknown key lists nothing.
            assertEquals(List.of("Canara Bank", "Federal Bank", "South Indian Bank", "State Bank of India"),
                    rows(show(globalPicker("bank_lists", 1)), R.id.global_item_name));
            // An unknown key gives an empty list rather than an error.
            assertEquals(0, show(globalPicker("no_such_table", 0)).getAdapter().getCount());
        } finally {
            session.stop();
        }
    }

    @Test
    public void countryPickerListsEveryCountryByNameAndReportsNameCodeAndDialCode() {
        CountryPicker picker = CountryPicker.newInstance("SelectCountry");
        picker.setListener((name, code, dialCode) -> picked.add(name + "/" + code + "/" + dialCode));
        ListView list = show(picker);
        List<String> names = rows(list, R.id.country_name);
        // The list holds 245 countries sorted by name, starting with Afghanistan.
        assertEquals(245, names.size());
        assertEquals("Afghanistan", names.get(0));

        // The search matches dial codes as well as names, so "+91" leaves only India.
        search(picker, "+91");
        assertEquals(List.of("India"), rows(list, R.id.country_name));
        list.performItemClick(null, 0, 0);
        // Lower-case "united k" still finds United Kingdom, so the name match ignores case.
        search(picker, "united k");
        list.performItemClick(null, 0, 0);
        assertEquals(List.of("India/IN/+91", "United Kingdom/GB/+44"), picked);
    }
}
