package com.example.akash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.akash.comman.GlobalClass;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.ComplaintServer;

/** Starts the server stand-in for each test and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ComplaintServer server;
    /** Set by replyWith: answers every request in the stand-in's place. */
    private HttpServer brokenServer;
    private int brokenStatus;
    private String brokenBody;

    @Before
    public void startServer() throws Exception {
        server = new ComplaintServer("stubs/records.txt");
        server.start(ComplaintServer.PORT);
    }

    @After
    public void stopServer() {
        if (brokenServer != null) {
            brokenServer.stop(0);
        } else {
            server.stop();
        }
    }

    /** From now on every request gets this status and body instead of the stand-in's answer. */
    protected void replyWith(int status, String body) throws IOException {
        brokenStatus = status;
        brokenBody = body;
        if (brokenServer == null) {
            server.stop();
            brokenServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ComplaintServer.PORT), 0);
            brokenServer.createContext("/", exchange -> {
                byte[] bytes = brokenBody.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(brokenStatus, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            brokenServer.start();
        }
    }

    /** Runs the main looper for a while, for replies that must change nothing. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks a button that shows the screen's progress dialog and waits until the reply closes it. */
    protected static void clickAndAwaitDialogClosed(Activity activity, int id) throws Exception {
        click(activity, id);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitDialogClosed();
    }

    /** Waits until the reply closes the progress dialog that was shown last. */
    protected static void awaitDialogClosed() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
    }

    /** Runs the main looper until the probe gives something other than null or false. */
    protected static <T> T await(Callable<T> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    protected static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent awaitStarted(Activity activity, Class<?> expected) throws Exception {
        Intent started = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    protected static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void signIn(int id, String status) {
        GlobalClass globalClass = (GlobalClass) RuntimeEnvironment.getApplication();
        globalClass.setId(id);
        globalClass.setStatus(status);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void showTab(Activity activity, int tab) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of one cell of a table that the app built. */
    protected static String cell(TableLayout table, int row, int column) {
        ViewGroup tableRow = (ViewGroup) table.getChildAt(row);
        return ((TextView) ((ViewGroup) tableRow.getChildAt(column)).getChildAt(0)).getText().toString();
    }

    /** Sends one request straight to the server stand-in (to set up data or read it back). */
    protected Map<String, Object> call(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return server.answer(params);
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> complaints() {
        return (List<Map<String, Object>>) call("action", "view_all").get("complaint_list");
    }

    protected void fileComplaint(String type, String desc) {
        call("action", "Complaint_Insert", "id", "9001", "type", type, "desc", desc,
                "status", "Complaint Register", "date", "2026-12-1", "email", "a@campus.example");
    }
}
