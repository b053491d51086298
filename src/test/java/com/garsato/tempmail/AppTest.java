/*
 * Base for the app's Robolectric tests. Before each test it starts a MailServer on port 0, reads
 * back the port it got, and points tempmail.base_url there so RetrofitClass sends the app's calls
 * to it; after each test it stops the server. The helpers let a test act as a second client of the
 * service (call, signIn, deliverTwo), drive the app (start, openMail, save) and read the screen
 * (text, count, row). Retrofit callbacks arrive on the main looper, so any wait for an answer goes
 * through waitFor.
 */
package com.garsato.tempmail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.activity.EmailDetailActivity;
import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.CreateEmailDialog;
import com.garsato.tempmail.util.UL;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import mailservice.MailServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against the stand-in mail service, started anew for each test on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The non-ASCII character makes the byte comparison in DownloadTest show the content came
     * through Base64 and the download unchanged.
     */
    protected static final byte[] ATTACHMENT = "attached bytes \u00e9".getBytes(StandardCharsets.UTF_8);

    protected MailServer server;
    protected Context context;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startService() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = new MailServer(0, Arrays.asList("inbox.test", "mail.test"));
        // The property must be set before any activity starts, since RetrofitClass reads it each
        // time a client is built.
        System.setProperty("tempmail.base_url", "http://127.0.0.1:" + server.getPort() + "/api/");
    }

    @After
    public void stopService() {
        server.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of a 10 ms sleep give the ten seconds; each round first runs queued
        // main-thread tasks so network callbacks can land.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reaching the limit fails the test here instead of letting it go on with a half-loaded
        // screen.
        assertTrue(done.getAsBoolean());
    }

    /** One call to the service, as a client other than the app; body null for a GET. */
    protected String call(String query, String body) throws IOException {
        // The key is appended with & when the query already has parameters, otherwise with ?;
        // "deliver" becomes "deliver?key=…" and "create?user_id=u" becomes
        // "create?user_id=u&key=…".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/" + query
                + (query.contains("?") ? "&" : "?") + "key=" + Constant.KEY).openConnection();
        // Turning on output makes HttpURLConnection send a POST with the body; with a null body
        // the request stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes Scanner return the whole stream as one token; an empty answer has
        // no token and gives "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Signs a user up with the given addresses at inbox.test and keeps it, with the first as current. */
    protected void signIn(String... locals) throws IOException {
        // The user_id is cut out of the JSON with a regex; if the key is missing, replaceAll finds
        // no match and returns the whole answer unchanged.
        String userId = call("registerAppUser?device_id=test", null).replaceAll(".*\"user_id\":\"([^\"]*)\".*", "$1");
        UL.setPrefStr(context, Constant.USER_ID, userId);
        for (String local : locals)
            call("create?user_id=" + userId + "&email=" + local + "&domain=inbox.test", null);
        // Uses locals[0], so at least one address must be given; with none this throws
        // ArrayIndexOutOfBoundsException.
        UL.setPrefStr(context, Constant.CURRENT_EMAIL, locals[0] + "@inbox.test");
    }

    protected MainActivity start(int tab) {
        // setup takes the activity through create, start and resume. The tab is selected
        // afterwards, and the looper is idled so that tab's fragment view exists before returning.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Delivers a mail from Ada Lovelace with a link and an attachment, then one from Bob, to the current address. */
    protected void deliverTwo() throws IOException {
        String to = "\"to\":\"" + UL.getPrfStr(context, Constant.CURRENT_EMAIL) + "\",";
        // Ada's mail is delivered first and Bob's second; InboxTest finds Bob at row 0 and Ada at
        // row 1.
        call("deliver", "{" + to + "\"sender_name\":\"Ada Lovelace\",\"sender_email\":\"ada@engine.test\",\"subject\":\"Notes\","
                + "\"html\":\"<p>See <a href='http://notes.test/g'>the notes</a></p>\","
                + "\"attachments\":[{\"name\":\"notes\",\"type\":\"txt\",\"content\":\"" + Base64.getEncoder().encodeToString(ATTACHMENT) + "\"}]}");
        call("deliver", "{" + to + "\"sender_name\":\"Bob\",\"sender_email\":\"bob@mail.test\",\"subject\":\"Hi\",\"html\":\"Hello\"}");
    }

    /** Opens the inbox of the current address and taps the mail at position. */
    protected EmailDetailActivity openMail(int position) throws InterruptedException {
        MainActivity main = start(R.id.navigation_dashboard);
        RecyclerView rv = main.findViewById(R.id.rvMails);
        // Waiting for both rows keeps the positions in line with deliverTwo before the tap.
        waitFor(() -> count(rv) == 2);
        row(rv, position).performClick();
        // Robolectric only records the Intent from startActivity, so the detail activity is built
        // from that Intent here.
        return Robolectric.buildActivity(EmailDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    protected static Dialog createDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreateEmailDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the create dialog, types local into it and saves. */
    protected static Dialog save(String local) throws InterruptedException {
        Dialog dialog = createDialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(local);
        dialog.findViewById(R.id.btnSave).performClick();
        return dialog;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        // -1 for "no adapter yet" keeps a wait on 0 from passing before the inbox answer has
        // arrived.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The view of a row, laid out so that it can be tapped. */
    protected static View row(RecyclerView rv, int position) {
        // An explicit measure and layout at 480 by 800 makes the RecyclerView bind its rows,
        // because findViewHolderForAdapterPosition only finds rows that are laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
