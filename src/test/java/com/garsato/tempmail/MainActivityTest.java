/*
 * Checks MainActivity's frame. The toolbar title follows the bottom tab, the ad view is present,
 * the navigation button opens the drawer, and each drawer item starts the expected Intent. Started
 * activities are only recorded, so each target is read through getNextStartedActivity and never
 * opened.
 */
package com.garsato.tempmail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.activity.SettingsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeTabsDrawerAndAd() throws Exception {
        MainActivity main = start(R.id.navigation_home);
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        assertEquals("Home", toolbar.getTitle().toString());
        assertNotNull(main.findViewById(R.id.adView));

        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Three tabs give the titles Home, Inbox and Switch in turn, and the plus action is
        // visible on the Switch tab.
        assertEquals(3, nav.getMenu().size());
        nav.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(getMainLooper()).idle();
        assertEquals("Inbox", toolbar.getTitle().toString());
        nav.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(getMainLooper()).idle();
        assertEquals("Switch", toolbar.getTitle().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.action_plus).isVisible());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Clicks each ImageButton child of the toolbar, which includes the navigation button that
        // opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        // The drawer slides open over time, so each round advances the clock by 50 ms and calls
        // computeScroll to move it until isDrawerOpen holds.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void drawerItemsReachTheirTargets() {
        MainActivity main = start(R.id.navigation_home);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_menu)).getMenu();
        ShadowActivity shadow = shadowOf(main);

        menu.performIdentifierAction(R.id.nav_aboutus, 0);
        // The mail Intent is carried inside the started Intent under EXTRA_INTENT. Its decoded
        // mailto data must include the device info block with the API level.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(Uri.decode(mail.getDataString()).matches("(?s)mailto:.*Device Info:.*API Level: 35.*"));

        menu.performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The privacy, FAQ and rate-us items each start an ACTION_VIEW Intent whose data starts
        // with "http".
        for (int id : new int[]{R.id.nav_privacy, R.id.nav_faq, R.id.nav_rateus}) {
            menu.performIdentifierAction(id, 0);
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getData().toString().startsWith("http"));
        }
    }
}
