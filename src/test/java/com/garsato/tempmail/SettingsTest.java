/*
 * Robolectric tests of the settings screen's switchN switch. One test turns the switch on for a
 * signed-in user, waits until "on" is stored under Constant.NOTIFICATION, and checks that a newly
 * built activity shows it checked. The other sets the user id to "nobody" without signing in and
 * checks that the stored value stays empty.
 */
package com.garsato.tempmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.garsato.tempmail.activity.SettingsActivity;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.UL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    /**
     * Builds and sets up a new SettingsActivity on each call, so a checked switch on a second call
     * shows that the change outlived the first activity.
     */
    private SwitchCompat openSwitch() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switchN);
    }

    @Test
    public void switchReportsTheChangeAndKeepsIt() throws Exception {
        signIn("ada");
        SwitchCompat switchN = openSwitch();
        assertFalse(switchN.isChecked());
        switchN.setChecked(true);
        // Polled with waitFor because the value need not be stored by the time setChecked returns.
        waitFor(() -> "on".equals(UL.getPrfStr(context, Constant.NOTIFICATION)));
        assertTrue(openSwitch().isChecked());
    }

    @Test
    public void unknownUserKeepsTheStoredValue() throws Exception {
        UL.setPrefStr(context, Constant.USER_ID, "nobody");
        openSwitch().setChecked(true);
        // The closing of the most recent dialog marks the change as finished before the stored
        // value is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", UL.getPrfStr(context, Constant.NOTIFICATION));
    }
}
