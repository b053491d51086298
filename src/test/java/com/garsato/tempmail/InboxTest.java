/*
 * Checks the inbox list and the mail detail screen against mail delivered straight to the service.
 * It covers an inbox with no mail and the delete round trip through InboxFragment.selPos.
 */
package com.garsato.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.activity.EmailDetailActivity;
import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.UL;

import org.junit.Test;

public class InboxTest extends AppTest {

    @Test
    public void listsTheMailOfTheCurrentAddress() throws Exception {
        signIn("ada");
        deliverTwo();
        RecyclerView rv = start(R.id.navigation_dashboard).findViewById(R.id.rvMails);
        waitFor(() -> count(rv) == 2);
        // Bob, delivered second, is at row 0, and Ada is at row 1.
        assertEquals("Bob", text(row(rv, 0), R.id.tvName));
        assertEquals("Notes", text(row(rv, 1), R.id.tvSubject));
    }

    @Test
    public void addressWithoutMailShowsAnEmptyInbox() throws Exception {
        signIn("ada");
        RecyclerView rv = start(R.id.navigation_dashboard).findViewById(R.id.rvMails);
        // count gives -1 until an adapter is set, so this passes only once an answer has arrived
        // with no mail.
        waitFor(() -> count(rv) == 0);
    }

    @Test
    public void readsAMail() throws Exception {
        signIn("ada");
        deliverTwo();
        EmailDetailActivity activity = openMail(1);
        View detail = activity.getWindow().getDecorView();
        assertEquals("Ada Lovelace", text(detail, R.id.tvName));
        assertEquals("<ada@engine.test>", text(detail, R.id.tvEmail));
        // The initials come from the sender name, here A and L from Ada Lovelace; tvEmail wraps
        // the address in angle brackets.
        assertEquals("AL", text(detail, R.id.tvSign));
        assertEquals("Notes", text(detail, R.id.tvSubject));
        assertFalse(text(detail, R.id.tvDate).isEmpty());
        assertEquals(1, count(detail.findViewById(R.id.rvAttachements)));

        TextView content = detail.findViewById(R.id.tvContent);
        // The html is shown as plain text whose link became a ClickableSpan. Clicking that span
        // starts an ACTION_VIEW Intent for the href.
        assertEquals("See the notes", content.getText().toString().trim());
        Spanned spanned = (Spanned) content.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://notes.test/g", link.getDataString());
    }

    @Test
    public void deletesAMailAndDropsItsRow() throws Exception {
        signIn("ada");
        deliverTwo();
        // Opens Bob's mail at row 0 and keeps the MainActivity so the inbox can be checked after
        // the detail screen finishes.
        EmailDetailActivity detail = openMail(0);
        MainActivity main = controller.get();
        detail.findViewById(R.id.tvDelete).performClick();
        waitFor(detail::isFinishing);
        // The server no longer lists Bob's mail for the address, so the delete reached the service
        // and not only the screen.
        assertFalse(call("fetch-app?email=" + UL.getPrfStr(context, Constant.CURRENT_EMAIL) + "&all=1", null).contains("Bob"));

        // Pausing and resuming runs InboxFragment.onResume, which removes row 0 through selPos and
        // leaves Ada's mail as the only row.
        controller.pause().resume();
        RecyclerView rv = main.findViewById(R.id.rvMails);
        assertEquals(1, count(rv));
        assertEquals("Ada Lovelace", text(row(rv, 0), R.id.tvName));
    }
}
