/*
 * Robolectric tests of the address list on the notifications tab. Tapping an address makes it the
 * current one. Deleting one removes it from the list and from the list the server returns for the
 * user. The plus menu item adds a new address at the end of the list.
 */
package com.garsato.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.UL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SwitchTest extends AppTest {

    @Test
    public void listsSwitchesAndDeletesAddresses() throws Exception {
        signIn("ada", "bob");
        RecyclerView rv = start(R.id.navigation_notifications).findViewById(R.id.rvEmails);
        // Rows appear only after the list is loaded, so the count is awaited before any row is
        // touched.
        waitFor(() -> count(rv) == 2);

        // Rows are expected in the order of the names given to signIn, so row 1 is bob.
        row(rv, 1).findViewById(R.id.tvEmail).performClick();
        assertEquals("bob@inbox.test", UL.getPrfStr(context, Constant.CURRENT_EMAIL));

        row(rv, 0).findViewById(R.id.tvDelete).performClick();
        // The list is only counted after the "Deleted" toast, which shows that the deletion has
        // finished.
        waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(rv));
        assertEquals("bob@inbox.test", text(row(rv, 0), R.id.tvEmail));
        // Asks the server directly with the stored user id, so the deletion must also have reached
        // the server and not only the list.
        assertFalse(call("get-email-list?user_id=" + UL.getPrfStr(context, Constant.USER_ID), null).contains("ada@"));
    }

    @Test
    public void plusAppendsANewAddress() throws Exception {
        signIn("ada");
        MainActivity main = start(R.id.navigation_notifications);
        RecyclerView rv = main.findViewById(R.id.rvEmails);
        waitFor(() -> count(rv) == 1);

        // Fires the toolbar's plus item through the activity's options menu, then saves the name
        // "cy" the same way an address is created elsewhere.
        shadowOf(main).clickMenuItem(R.id.action_plus);
        save("cy");
        waitFor(() -> count(rv) == 2);
        // The new address follows the existing one, at position 1.
        assertEquals("cy@inbox.test", text(row(rv, 1), R.id.tvEmail));
    }
}
