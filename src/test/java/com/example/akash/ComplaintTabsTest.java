/*
 * Robolectric tests that drive each role's tabs against the local complaint server: home-tab
 * greetings, complaint filing with a GPS fix, category lists and status changes, report counts and
 * the logout menu item. Each test signs a user in through GlobalClass, opens a screen, switches
 * tabs, then polls with await until the reply appears in views, toasts or the server's stored
 * complaints. Tab numbers follow the order in which each screen adds its tabs.
 */
package com.example.akash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.akash.admin.AdminClass;
import com.example.akash.comman.LoginActivity;
import com.example.akash.librarian.LibraryMainActivity;
import com.example.akash.placement.PlacementMainActivity;
import com.example.akash.student.MainActivity;
import com.example.akash.woman_grievance.WomanMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class ComplaintTabsTest extends AppTest {

    /**
     * Positions in the category spinner R.id.categires.
     */
    private static final int LIBRARY = 0, PLACEMENT = 1, WOMAN = 2;

    /**
     * Fills the complaint form on the tab that is showing and clicks submit. It returns at once,
     * so callers await the reply's toast themselves.
     */
    private static void submitComplaint(Activity screen, int category, String desc) {
        ((Spinner) screen.findViewById(R.id.categires)).setSelection(category);
        type(screen, R.id.emailid, "me@campus.example");
        type(screen, R.id.complaint_desc, desc);
        click(screen, R.id.submit);
    }

    /** The complaint list of the tab that is showing, once it holds the given number of rows. */
    private static TableLayout awaitTable(Activity screen, int rows) throws Exception {
        return await(() -> {
            TableLayout table = (TableLayout) screen.findViewById(R.id.maintable);
            // Returns null until the count matches, which keeps await polling; the count includes
            // the header row, so 2 means a header and one complaint.
            return table != null && table.getChildCount() == rows ? table : null;
        });
    }

    @Test
    public void homeTabsWelcomeTheSignedInUser() throws Exception {
        // Each entry holds the screen class, user id, status letter, and the name expected in the
        // title.
        Object[][] screens = {{AdminClass.class, 9001, "A", "Anil"},
                {PlacementMainActivity.class, 9003, "P", "Prakash"}, {WomanMainActivity.class, 9004, "W", "Wasundhara"}};
        for (Object[] screen : screens) {
            signIn((Integer) screen[1], (String) screen[2]);
            Activity home = open((Class<? extends Activity>) screen[0]);
            // (?s) lets the dot match line breaks, so the welcome may follow other lines of the
            // title.
            await(() -> home.getTitle().toString().matches("(?s).*Welcome:\\s*" + screen[3]));
        }
    }

    @Test
    public void complaintCarriesTheLatestLocationAndIsFiledOnce() throws Exception {
        signIn(9004, "W");
        WomanMainActivity screen = open(WomanMainActivity.class);
        showTab(screen, 1);
        TextView profile = (TextView) screen.findViewById(R.id.setvalue);
        await(() -> profile.getText().toString().contains("Wasundhara"));
        assertTrue(profile.getText().toString().contains("Designation"));

        LocationManager gps = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The fix is sent before submitting, and the short idle lets the screen's listener receive
        // it.
        shadowOf(gps).simulateLocation(fix(18.5, 73.8));
        idleFor(100);
        // With no stored complaints, the server's reply carries no complaint_list.
        assertNull(complaints());
        submitComplaint(screen, WOMAN, "Harassment near the canteen");
        awaitToast("Complaint Id : 1");
        assertEquals("WomanGrivances", complaints().get(0).get("cate_type"));
        assertEquals("Harassment near the canteen", complaints().get(0).get("com_desc"));
        // Latitude and longitude are stored as the text of the last fix: 18.5 and 73.8.
        assertEquals("18.5", complaints().get(0).get("lat"));
        assertEquals("73.8", complaints().get(0).get("log"));

        // A later fix must not file the complaint again, so the count stays 1.
        shadowOf(gps).simulateLocation(fix(18.6, 73.9));
        idleFor(500);
        assertEquals(1, complaints().size());
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void theGpsIsOnOnlyWhileTheComplaintFormIsShown() throws Exception {
        signIn(9004, "W");
        WomanMainActivity screen = open(WomanMainActivity.class);
        ShadowLocationManager gps = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
        showTab(screen, 1);
        // The location listener exists only while tab 1 is shown; the counts go 1, 0, 1, so
        // leaving the tab removes it and returning adds back exactly one.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        showTab(screen, 0);
        assertEquals(0, gps.getLocationUpdateListeners().size());
        showTab(screen, 1);
        assertEquals(1, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void leavingAHomeTabBeforeItsProfileArrivesIsSafe() throws Exception {
        Object[][] screens = {{AdminClass.class, 9001, "A"}, {PlacementMainActivity.class, 9003, "P"},
                {WomanMainActivity.class, 9004, "W"}};
        for (Object[] screen : screens) {
            signIn((Integer) screen[1], (String) screen[2]);
            synchronized (server) {
                // The stand-in answers under its own lock: the profile comes only after the screen is gone.
                Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().pause().stop().destroy();
            }
            // Gives the delayed profile reply time to reach the destroyed screen; the test passes
            // if nothing throws.
            idleFor(500);
        }
    }

    @Test
    public void failedOrUnreadableRepliesCloseEveryTabsDialog() throws Exception {
        signIn(9001, "A");
        AdminClass empty = open(AdminClass.class);
        showTab(empty, 1);
        // An empty server answers with success 0, and that reply must also close the list's
        // dialog.
        awaitDialogClosed(); // the stand-in holds no complaints: success 0

        // Each entry holds the screen, the user id, the status letter, and the index of its
        // complaint-list tab.
        Object[][] lists = {{AdminClass.class, 9001, "A", 1}, {PlacementMainActivity.class, 9003, "P", 2},
                {WomanMainActivity.class, 9004, "W", 2}};
        for (Object[] list : lists) {
            signIn((Integer) list[1], (String) list[2]);
            Activity screen = open((Class<? extends Activity>) list[0]);
            // From here on every request in this test gets this non-JSON reply; later loop passes
            // only reset the same body.
            replyWith(200, "<html>Service Unavailable</html>");
            showTab(screen, (Integer) list[3]);
            awaitDialogClosed();
            type(screen, R.id.complaint_id, "1");
            // A status change that gets an unreadable reply must close its dialog too.
            clickAndAwaitDialogClosed(screen, R.id.btn_change_status);
        }

        // Status 500 with an empty body: both the home profile and the complaint submit must fail
        // with a toast.
        replyWith(500, "");
        signIn(9004, "W");
        // Cleared so that waiting for a non-null toast only sees toasts shown after this point.
        ShadowToast.reset();
        WomanMainActivity woman = open(WomanMainActivity.class);
        showTab(woman, 1);
        await(() -> ShadowToast.getTextOfLatestToast() != null); // the home tab's profile failed
        ShadowToast.reset();
        submitComplaint(woman, WOMAN, "Unsafe bus stop");
        awaitDialogClosed();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void placementCellFilesAComplaint() throws Exception {
        signIn(9003, "P");
        PlacementMainActivity screen = open(PlacementMainActivity.class);
        showTab(screen, 1);
        submitComplaint(screen, PLACEMENT, "No campus drives this term");
        awaitToast("Complaint Id : 1");
        assertEquals("Placement", complaints().get(0).get("cate_type"));
    }

    @Test
    public void studentScreenFilesAComplaint() throws Exception {
        // Registers student 1001 directly on the server, so the profile shows the course MCA.
        call("action", "Insert", "reg", "1001", "fname", "Sita", "lname", "Rao", "course", "MCA",
                "course_year", "First Year", "password", "sita1");
        signIn(1001, "S");
        MainActivity screen = open(MainActivity.class);
        showTab(screen, 1);
        TextView profile = (TextView) screen.findViewById(R.id.setvalue);
        await(() -> profile.getText().toString().contains("Course :MCA"));

        submitComplaint(screen, LIBRARY, "Too few copies of the textbook");
        awaitToast("Complaint Id : 1");
        // The complaint carries the signed-in user's id, not the email typed into the form.
        assertEquals("1001", complaints().get(0).get("user_id"));
    }

    @Test
    public void adminTableListsAllComplaints() throws Exception {
        fileComplaint("Library", "Library closes early");
        fileComplaint("Placement", "No campus drives");
        signIn(9001, "A");
        AdminClass screen = open(AdminClass.class);
        showTab(screen, 1);
        // Three rows: the header and two complaints; columns run id, category, description,
        // status.
        TableLayout table = awaitTable(screen, 3);
        assertEquals("Complaint ID", cell(table, 0, 0));
        assertEquals("Library", cell(table, 1, 1));
        assertEquals("No campus drives", cell(table, 2, 2));
        assertEquals("Complaint Register", cell(table, 2, 3));
    }

    @Test
    public void adminChangesAStatusAndUnknownIdsAreRefused() throws Exception {
        fileComplaint("Library", "Library closes early");
        signIn(9001, "A");
        AdminClass screen = open(AdminClass.class);
        showTab(screen, 1);
        awaitTable(screen, 2);
        type(screen, R.id.complaint_id, "1");
        ((Spinner) screen.findViewById(R.id.change_status)).setSelection(1);
        click(screen, R.id.btn_change_status);
        awaitToast("Complaint 1 is now Resolved");
        assertEquals("Resolved", complaints().get(0).get("status"));

        type(screen, R.id.complaint_id, "99");
        click(screen, R.id.btn_change_status);
        awaitToast("Unknown complaint id");
    }

    @Test
    public void cellListsHoldOnlyTheirCategory() throws Exception {
        signIn(9003, "P");
        PlacementMainActivity empty = open(PlacementMainActivity.class);
        showTab(empty, 2);
        // An empty category list is reported with a toast instead of a table.
        awaitToast("No complaints");

        fileComplaint("Library", "Library closes early");
        fileComplaint("Placement", "No campus drives");
        fileComplaint("WomanGrivances", "Unsafe bus stop");
        // A fresh screen, because the earlier one already loaded the empty list.
        PlacementMainActivity placement = open(PlacementMainActivity.class);
        showTab(placement, 2);
        assertEquals("Placement", cell(awaitTable(placement, 2), 1, 1));

        signIn(9004, "W");
        WomanMainActivity woman = open(WomanMainActivity.class);
        showTab(woman, 2);
        assertEquals("WomanGrivances", cell(awaitTable(woman, 2), 1, 1));
    }

    @Test
    public void librarianSeesLibraryComplaintsAndChangesOnesStatus() throws Exception {
        fileComplaint("Placement", "No campus drives");
        fileComplaint("Library", "Library closes early");
        signIn(9002, "L");
        LibraryMainActivity screen = open(LibraryMainActivity.class);
        showTab(screen, 2);
        TableLayout table = awaitTable(screen, 2);
        // The id is 2 because Placement was filed first, yet the librarian's list holds only the
        // Library complaint.
        assertEquals("2", cell(table, 1, 0));
        assertEquals("Library", cell(table, 1, 1));

        type(screen, R.id.complaint_id, "2");
        // The status spinner is left at its default, which is In Progress; complaints().get(1) is
        // the second one filed.
        click(screen, R.id.btn_change_status);
        awaitToast("Complaint 2 is now In Progress");
        assertEquals("In Progress", complaints().get(1).get("status"));
    }

    @Test
    public void reportCountsFollowTheStoredComplaints() throws Exception {
        fileComplaint("Library", "Library closes early");
        fileComplaint("Library", "Too few copies");
        fileComplaint("Placement", "No campus drives");
        // Complaint 1, the first Library one, becomes Resolved, so Library counts 1 Resolved and 1
        // Complaint Register.
        call("action", "change_status", "complaint_id", "1", "status", "Resolved");
        signIn(9001, "A");
        AdminClass screen = open(AdminClass.class);
        showTab(screen, 2);
        TableLayout table = await(() -> report(screen));
        // Resolved is the first status column because the first complaint in the list is now
        // Resolved.
        assertEquals("Resolved", cell(table, 0, 1));
        assertEquals("Complaint Register", cell(table, 0, 2));
        assertEquals("Library 1 1", cell(table, 1, 0) + " " + cell(table, 1, 1) + " " + cell(table, 1, 2));
        assertEquals("Placement 0 1", cell(table, 2, 0) + " " + cell(table, 2, 1) + " " + cell(table, 2, 2));

        fileComplaint("Placement", "Interview rooms too small");
        showTab(screen, 0);
        // Switching away and back rebuilds the Report fragment, which sends a new request;
        // Placement's Complaint Register count must rise from 1 to 2.
        showTab(screen, 2);
        await(() -> report(screen) != null && cell(report(screen), 2, 2).equals("2"));
    }

    /** The Report tab's table once it holds its header and two categories. */
    private static TableLayout report(FragmentActivity screen) {
        // The Report tab's fragment is found by its tag; its view is the scroll view, whose child
        // 0 is the table.
        ViewGroup view = (ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        TableLayout table = view == null ? null : (TableLayout) view.getChildAt(0);
        // Null until the rows arrive, so await keeps polling.
        return table != null && table.getChildCount() == 3 ? table : null;
    }

    @Test
    public void logoutFromTheMenuOpensTheLoginScreen() throws Exception {
        signIn(9001, "A");
        for (Class<? extends Activity> screen : new Class[]{AdminClass.class, PlacementMainActivity.class,
                WomanMainActivity.class, MainActivity.class}) {
            Activity activity = open(screen);
            // The settings item must open the login screen on each of the four screens.
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            awaitStarted(activity, LoginActivity.class);
        }
    }
}
