package com.jalrerex.jodistaff.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The date and phone formats that the screens show and send back to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class CommonHelperTest {

    @Test
    public void datesGoFromPickerToFieldToServerForm() {
        // The month from a DatePicker is zero based.
        String shown = CommonHelper.formatDate(2024, 1, 29);
        assertEquals("29 Feb 2024", shown);
        assertEquals("2024-02-29", CommonHelper.getTimestamp(shown));
        assertEquals("29 Feb 2024", CommonHelper.formatDate("2024-02-29"));
        // Text that is no date gives nothing to send, and is shown as it came.
        assertEquals("", CommonHelper.getTimestamp("someday"));
        assertEquals("someday", CommonHelper.formatDate("someday"));
    }

    @Test
    public void serverTimesAreReadAsGmtSeconds() {
        assertEquals(86400 + 3600, CommonHelper.getTimestampForEvents("1970-01-02 01:00:00"));
        assertEquals(0, CommonHelper.getTimestampForEvents(""));
    }

    @Test
    public void phoneNumbersAreShownWithTheirCountryCode() {
        assertEquals("+91 98765 43210", CommonHelper.formatPhoneNumber("9876543210", "+91"));
        assertEquals("+1 202-555-0143", CommonHelper.formatPhoneNumber("2025550143", "1"));
        // A code that is no country code leaves the number as it is.
        assertEquals("12345", CommonHelper.formatPhoneNumber("12345", ""));
        assertEquals("", CommonHelper.formatPhoneNumber(null, "+91"));
    }
}
