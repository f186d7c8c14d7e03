/*
 * Robolectric tests for the login screen, the forgotten-password screen and the student and staff
 * registration forms, run against the local complaint server that AppTest starts fresh from
 * records.txt for each test. They check that each role's credentials open its own screen and fill
 * GlobalClass, that wrong input, a missing connection and failed or unreadable replies end with a
 * toast and a closed dialog, and that a newly registered student or staff member can log in.
 */
package com.example.akash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.example.akash.admin.AdminClass;
import com.example.akash.comman.ForgetPassword;
import com.example.akash.comman.GlobalClass;
import com.example.akash.comman.LoginActivity;
import com.example.akash.comman.RegisterActivity;
import com.example.akash.comman.StaffRegistration;
import com.example.akash.comman.StudentRegistration;
import com.example.akash.librarian.LibraryMainActivity;
import com.example.akash.placement.PlacementMainActivity;
import com.example.akash.student.MainActivity;
import com.example.akash.woman_grievance.WomanMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class LoginAndRegistrationTest extends AppTest {

    /**
     * Opens a new login screen on each call, waits until the expected screen is started, then
     * checks that the progress dialog has closed.
     */
    private void logIn(String username, String password, Class<?> expected) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.login);
        awaitStarted(login, expected);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginOpensEachRolesScreen() throws Exception {
        logIn("9001", "admin123", AdminClass.class);
        logIn("9002", "library123", LibraryMainActivity.class);
        logIn("9003", "placement123", PlacementMainActivity.class);
        logIn("9004", "women123", WomanMainActivity.class);
        // The application object keeps the last login: 9004 with status W.
        GlobalClass globalClass = (GlobalClass) RuntimeEnvironment.getApplication();
        assertEquals(9004, globalClass.getId());
        assertEquals("W", globalClass.getStatus());
    }

    @Test
    public void wrongPasswordIsRefusedAndClearsTheFields() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username, "9001");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        awaitToast("Invalid username or password");
        // A refused login clears both fields.
        assertEquals("", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void loginWithoutAConnectionSendsNothing() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // No active network: the toast must come at once during the click, and no progress dialog
        // may ever appear.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.username, "9001");
        type(login, R.id.password, "admin123");
        click(login, R.id.login);
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedOrUnreadableRepliesCloseTheDialogAndAreShown() throws Exception {
        // Each pair is a screen and a button on it that shows a progress dialog while its request
        // runs.
        Object[][] buttons = {{LoginActivity.class, R.id.login}, {StudentRegistration.class, R.id.check},
                {StudentRegistration.class, R.id.register}, {StaffRegistration.class, R.id.check},
                {RegisterActivity.class, R.id.check}, {RegisterActivity.class, R.id.register}};
        // Status 500 with an empty body, then status 200 with HTML that is not JSON.
        for (int status : new int[]{500, 200}) {
            // The first call replaces the server for the rest of the test; the second only changes
            // the status and body.
            replyWith(status, status == 500 ? "" : "<html>Service Unavailable</html>");
            for (Object[] button : buttons) {
                ShadowToast.reset();
                Activity screen = open((Class<? extends Activity>) button[0]);
                clickAndAwaitDialogClosed(screen, (Integer) button[1]);
                await(() -> ShadowToast.getTextOfLatestToast() != null);
            }
            // The staff forms' register_details button is checked only for a toast, not for a
            // dialog.
            for (Class<? extends Activity> staff : new Class[]{StaffRegistration.class, RegisterActivity.class}) {
                ShadowToast.reset();
                click(open(staff), R.id.register_details);
                await(() -> ShadowToast.getTextOfLatestToast() != null);
            }
        }
    }

    @Test
    public void forgottenPasswordAnswersForRegisteredUsersOnly() throws Exception {
        ForgetPassword forget = open(ForgetPassword.class);
        // 1001 is not registered in the records this test starts from, so the refusal also clears
        // the field.
        type(forget, R.id.editText, "1001");
        click(forget, R.id.forgetpassword);
        awaitToast("No registered user with this id");
        assertEquals("", ((EditText) forget.findViewById(R.id.editText)).getText().toString());

        type(forget, R.id.editText, "9002");
        click(forget, R.id.forgetpassword);
        // The reply names the email on record for 9002 before the login screen opens.
        awaitToast("Your password has been sent to library@campus.example");
        awaitStarted(forget, LoginActivity.class);
    }

    @Test
    public void registrationTypeDialogOpensTheChosenForm() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.reg);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The first item's text starts with a space.
        assertEquals(" Student", dialog.getItems()[0].toString());
        dialog.clickOnItem(0);
        awaitStarted(login, StudentRegistration.class);

        click(login, R.id.reg);
        // Item 1 opens the staff form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitStarted(login, RegisterActivity.class);
    }

    @Test
    public void studentRegistersThenLogsIn() throws Exception {
        StudentRegistration form = open(StudentRegistration.class);
        type(form, R.id.reg_id, "1001");
        click(form, R.id.check);
        // Section l2 appears only after a student number passes the check.
        await(() -> form.findViewById(R.id.l2).getVisibility() == View.VISIBLE);
        type(form, R.id.fname, "Sita");
        type(form, R.id.lname, "Rao");
        type(form, R.id.emailid, "sita@campus.example");
        type(form, R.id.pass, "sita1");
        click(form, R.id.register);
        awaitStarted(form, LoginActivity.class);
        Map<?, ?> profile = (Map<?, ?>) ((List<?>) call("action", "User_Profile", "id", "1001").get("Profile")).get(0);
        // The course name comes from the server's records, since the form never asks for it.
        assertEquals("B.E. Computer", profile.get("Course Name"));

        logIn("1001", "sita1", MainActivity.class);
    }

    @Test
    public void staffRegistersThenLogsIn() throws Exception {
        RegisterActivity form = open(RegisterActivity.class);
        type(form, R.id.reg_id, "2001");
        click(form, R.id.check);
        await(() -> form.findViewById(R.id.l3).getVisibility() == View.VISIBLE);
        // A staff number opens section l3, while the student section l2 stays hidden.
        assertTrue(form.findViewById(R.id.l2).getVisibility() != View.VISIBLE);
        type(form, R.id.first_name, "Ravi");
        type(form, R.id.last_name, "Kumar");
        type(form, R.id.password, "ravi1");
        click(form, R.id.register_details);
        awaitStarted(form, LoginActivity.class);

        logIn("2001", "ravi1", MainActivity.class);
    }

    @Test
    public void checkRefusesUnknownNumbersAndTheOtherKindOfPerson() throws Exception {
        StudentRegistration student = open(StudentRegistration.class);
        // 5555 is unknown; 2001 is a staff number, which the student form refuses, and l2 stays
        // gone.
        type(student, R.id.reg_id, "5555");
        click(student, R.id.check);
        awaitToast("Registration number not found");
        type(student, R.id.reg_id, "2001");
        click(student, R.id.check);
        awaitToast("Invalid Status");
        assertEquals(View.GONE, student.findViewById(R.id.l2).getVisibility());

        // Both staff forms refuse the student number 1002 and keep l3 gone.
        for (Class<? extends Activity> screen : new Class[]{RegisterActivity.class, StaffRegistration.class}) {
            ShadowToast.reset();
            Activity staff = open(screen);
            type(staff, R.id.reg_id, "1002");
            click(staff, R.id.check);
            awaitToast("Invalid Status");
            assertEquals(View.GONE, staff.findViewById(R.id.l3).getVisibility());
        }
    }
}
