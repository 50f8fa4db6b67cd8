/*
 * Exercises the static Database helper on the Robolectric application. Each test writes model
 * objects through the add methods and reads them back through the query methods the app uses.
 * Database is closed before initiate, so it opens on the current test's application, and closed
 * again after each test.
 */
package com.jalrerex.jodistaff.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.jalrerex.jodistaff.model.College;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Receipts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** What the local store keeps and gives back for the sync jobs and the screens' queries. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void open() {
        Database.close();
        Database.initiate(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        Database.close();
    }

    /**
     * All three verified flags take one value, so a member built here is either wholly verified or
     * not verified at all.
     */
    private static Members member(int id, String name, int gender, int archived, int verified) {
        Members m = new Members();
        m.setId(id);
        m.setFirstName(name);
        m.setGender(gender);
        m.setArchived(archived);
        m.setIsBasicInfoVerified(verified);
        m.setIsPastorVerified(verified);
        m.setIsPhotosVerified(verified);
        return m;
    }

    @Test
    public void membersAreStoredReplacedByIdAndArchivedOnesHidden() {
        Database.addMembers(Arrays.asList(member(1, "Asha", 2, 0, 1), member(2, "Ravi", 1, 0, 0),
                member(3, "Old", 1, 1, 1)));
        // Updating by id replaces member 2 in place, so the count stays at three.
        Database.updateMembers(Arrays.asList(member(2, "Ravi K", 1, 0, 1)));

        assertEquals("Ravi K", Database.getMembersData(2).getFirstName());
        assertEquals(3, Database.getCount("members", ""));
        assertEquals(1, Database.getCount("members", "WHERE archived = 1"));
        // Verified men (filter 1) and verified women (filter 3), archived rows left out.
        List<Members> men = Database.getVerifiedMembers(1);
        assertEquals(1, men.size());
        assertEquals("Ravi K", men.get(0).getFirstName());
        assertEquals(1, Database.getSortedMembers(3).get(0).getId());
        assertEquals(0, Database.getVerifiedMembers(2).size());
        // Returns the stored member with that id, or null when none has it.
        assertEquals(2, Database.getLocalMemId(2).getId());
        assertNull(Database.getLocalMemId(9));
    }

    @Test
    public void collegesAreReplacedByIdAndReadBackColumnByColumn() {
        College college = new College();
        college.setId(7);
        college.setName("St. Mary's");
        college.setCityName("Pune");
        college.setLocationId("loc-1");
        college.setLocationInfo("{\"city\":\"Pune\"}");
        Database.addColleges(Arrays.asList(college));
        // Adding the same id again replaces the row, so one college remains and it has the newer
        // name.
        college.setName("St. Mary's College");
        Database.addColleges(Arrays.asList(college));

        List<College> colleges = Database.getColleges();
        assertEquals(1, colleges.size());
        College stored = Database.getCollegeData(7);
        assertEquals("St. Mary's College", stored.getName());
        assertEquals("Pune", stored.getCityName());
        assertEquals("loc-1", stored.getLocationId());
        assertEquals("{\"city\":\"Pune\"}", stored.getLocationInfo());
    }

    @Test
    public void employeeNumbersAreCheckedAgainstOtherLiveEmployees() {
        Employee employee = new Employee();
        employee.setId(5);
        employee.setMobileNumber("9876543210");
        employee.setCountryCode("+91");
        Database.addEmployees(Arrays.asList(employee));

        // Returns the id of the stored employee with this number and country code, and 0 when none
        // matches.
        assertEquals(5, Database.validateEmployee("9876543210", "+91", 0));
        // Editing employee 5 itself does not clash with its own number.
        assertEquals(5, Database.validateEmployee("9876543210", "+91", 5));
        assertEquals(0, Database.validateEmployee("9000000000", "+91", 0));

        // Once the employee is archived, the number no longer matches, so the check returns 0.
        ContentValues archived = new ContentValues();
        archived.put("archived", 1);
        Database.exeUpdateQuery("employees", archived, "id = 5");
        assertEquals(0, Database.validateEmployee("9876543210", "+91", 0));
    }

    @Test
    public void receiptsAreFilteredByStatusAndHiddenOnesLeftOut() {
        Receipts paid = new Receipts();
        paid.setId(1);
        paid.setStatus(1);
        paid.setAmount(500);
        Receipts failed = new Receipts();
        failed.setId(2);
        failed.setStatus(2);
        Receipts hidden = new Receipts();
        hidden.setId(3);
        hidden.setStatus(1);
        hidden.setIsHidden(1);
        Database.addReceipts(Arrays.asList(paid, failed, hidden));

        // Filter 0 takes every status but leaves out the hidden receipt, giving two. Filters 1 and
        // 2 each select one status.
        assertEquals(2, Database.getReceipts(0).size());
        assertEquals(500, Database.getReceipts(1).get(0).getAmount(), 0.001);
        assertEquals(2, Database.getReceipts(2).get(0).getId());
    }
}
