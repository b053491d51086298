/*
 * Drives MainActivity through a first run and prints the visible text of each screen, waiting
 * after each step for the state it depends on. A user id must be stored before an address is
 * created. An address must exist before deliverTwo adds mail. Each tab's list must have rows
 * before its screen is printed. The drawer and an opened mail come last.
 */
package com.garsato.tempmail;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.UL;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/**
 * Starts the app (MainActivity under Robolectric, against the stand-in mail service) as a new user
 * would, and prints the text that each screen shows: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    private static void show(String screen, View view) {
        System.out.println("== " + screen);
        print(view);
    }

    /**
     * Walks the tree depth first and stops at any view that is not VISIBLE, since its children
     * cannot be seen either. Only TextViews with non-empty text print, so button and field labels
     * appear too, each indented three spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void start() throws Exception {
        MainActivity main = start(R.id.navigation_home);
        // Home is printed only after the app has stored a user id, so its text reflects a
        // signed-in state.
        waitFor(() -> !UL.getPrfStr(context, Constant.USER_ID).isEmpty());
        // getRootView prints the whole window, toolbar and bottom navigation included; the second
        // Home print limits itself to the nav host fragment.
        show("Home", main.findViewById(R.id.nav_host_fragment).getRootView());

        main.findViewById(R.id.btnCreate).performClick();
        save("demo");
        // The stored current address is the sign that creating "demo" finished.
        waitFor(() -> !UL.getPrfStr(context, Constant.CURRENT_EMAIL).isEmpty());
        show("Home, after creating an address", main.findViewById(R.id.nav_host_fragment));

        deliverTwo();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Handles both tabs in one loop; the ternary picks rvMails for the dashboard tab and
        // rvEmails for the notifications tab.
        for (int tab : new int[]{R.id.navigation_dashboard, R.id.navigation_notifications}) {
            nav.setSelectedItemId(tab);
            // Runs pending main-looper work so the selected tab's fragment and its list exist
            // before findViewById looks for them.
            shadowOf(getMainLooper()).idle();
            RecyclerView rv = main.findViewById(tab == R.id.navigation_dashboard ? R.id.rvMails : R.id.rvEmails);
            waitFor(() -> count(rv) > 0);
            row(rv, 0);
            // Uses the tab's menu title as the heading for what is printed.
            show(nav.getMenu().findItem(tab).getTitle().toString(), main.findViewById(R.id.toolbar_main).getRootView());
        }

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        show("Drawer", main.findViewById(R.id.nav_menu));
        show("Mail", openMail(1).findViewById(R.id.toolbar_main).getRootView());
    }
}
