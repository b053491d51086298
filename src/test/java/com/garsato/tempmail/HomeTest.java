/*
 * Checks HomeFragment's first-start signup and the create dialog reached through its button,
 * against the two domains of the test server.
 */
package com.garsato.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.UL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void firstStartRegistersOnce() throws Exception {
        start(R.id.navigation_home);
        // USER_ID stays empty until the signup answer has been stored.
        waitFor(() -> !UL.getPrfStr(context, Constant.USER_ID).isEmpty());

        // Overwriting the id and restarting checks that a kept id blocks a second signup; waiting
        // for the create dialog lets the looper run any call that was queued.
        UL.setPrefStr(context, Constant.USER_ID, "kept");
        start(R.id.navigation_home).findViewById(R.id.btnCreate).performClick();
        createDialog();
        assertEquals("kept", UL.getPrfStr(context, Constant.USER_ID));
    }

    @Test
    public void createsAnAddressAndShowsIt() throws Exception {
        MainActivity main = start(R.id.navigation_home);
        TextView tvEmail = main.findViewById(R.id.tvEmail);
        assertEquals(main.getString(R.string.no_email), tvEmail.getText().toString());
        waitFor(() -> !UL.getPrfStr(context, Constant.USER_ID).isEmpty());

        main.findViewById(R.id.btnCreate).performClick();
        Spinner spin = createDialog().findViewById(R.id.spin);
        assertEquals("@inbox.test", spin.getItemAtPosition(0));
        assertEquals("@mail.test", spin.getItemAtPosition(1));
        spin.setSelection(1);
        Dialog dialog = save("ada");
        waitFor(() -> "Email created".equals(ShadowToast.getTextOfLatestToast()));

        // On success the dialog closes, and both the stored current address and the Home label
        // change.
        assertFalse(dialog.isShowing());
        assertEquals("ada@mail.test", UL.getPrfStr(context, Constant.CURRENT_EMAIL));
        assertEquals("ada@mail.test", tvEmail.getText().toString());
    }

    @Test
    public void takenAddressKeepsTheDialogOpen() throws Exception {
        signIn("ada");
        start(R.id.navigation_home).findViewById(R.id.btnCreate).performClick();
        Dialog dialog = save("ada");
        waitFor(() -> "Email Already Exist".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
    }
}
