/*
 * Hosts the bottom-navigation screens through a NavController, under a toolbar whose left icon
 * opens and closes a side drawer of help and app links. init sets up the toolbar, the drawer, a
 * banner ad, an update check and the handler for drawer items. The toolbar's plus item starts
 * hidden; tapping it calls fetchDomains, which loads the domain list through APIMethods and hands
 * it to CreateEmailDialog. visibleCreate switches the toolbar title and the plus item's visibility
 * by an index, and depends on onCreateOptionsMenu having stored itemCreate.
 */
package com.garsato.tempmail.activity;

import static com.garsato.tempmail.util.Constant.KEY;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.garsato.tempmail.R;
import com.garsato.tempmail.fragment.HomeFragment;
import com.garsato.tempmail.util.APIMethods;
import com.garsato.tempmail.util.CreateEmailDialog;
import com.garsato.tempmail.util.RetrofitClass;
import com.garsato.tempmail.util.UL;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreateOptionsMenu, so it is null until the options menu is inflated.
     */
    private MenuItem itemCreate;
    private Toolbar toolbar_main;
    private BottomNavigationView navView;
    private DrawerLayout drawer;
    private NavigationView nav_menu;
    private ProgressDialog pd;
    private APIMethods apiMethods;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navView = findViewById(R.id.nav_view);

        // setupWithNavController links the bottom-nav items to destinations in the nav host, so
        // tapping an item navigates without a listener being written here.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);
        init();
    }


    private void init() {
        toolbar_main = findViewById(R.id.toolbar_main);
        toolbar_main.setTitle(getResources().getString(R.string.title_home));
        setSupportActionBar(toolbar_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar_main.setTitleTextColor(Color.WHITE);
        toolbar_main.setNavigationIcon(R.drawable.icon_menu);
        // drawer is assigned a few lines below; the listener reads it only on a tap, which comes
        // after init has returned.
        toolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        drawer = findViewById(R.id.drawer_layout);
        nav_menu = findViewById(R.id.nav_menu);
        pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);
        mAdView = findViewById(R.id.adView);
        // The listed id marks only that one device to receive test ads; other devices make normal
        // ad requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("DECB71028C38E3A5366027BBB37D34D2").build();
        mAdView.loadAd(adRequest);
        // AppUpdater checks for a newer release, and showEvery(5) keeps it from prompting on every
        // start.
        new AppUpdater(this).showEvery(5).setDisplay(Display.DIALOG).start();

        nav_menu.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Item ids not matched below start nothing and fall through to closing the drawer.
                switch (item.getItemId()) {
                    case R.id.nav_aboutus: {
                        String subject = getResources().getString(R.string.app_name);
                        // The support mail body holds device details from Build and system
                        // properties plus fixed version labels. Subject and body are passed
                        // through Uri.encode so that spaces, newlines and '&' survive inside the
                        // mailto query.
                        String body = "Device Info:\n";
                        body += " OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
                        body += "\n" + " OS API Level: " + Build.VERSION.SDK_INT;
                        body += "\n" + " Device: " + Build.DEVICE;
                        body += "\n" + " Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
                        body += "\n" + " App Version Code: 3";
                        body += "\n" + " App Version Name: 1.2";
                        // ACTION_SENDTO with mailto data targets mail apps, and createChooser lets
                        // the user pick one.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:support@mail.example?cc=&subject=" + Uri.encode(subject + " Problem") + "&body=" + Uri.encode("write your issue here \n\n\n" + "______________________________\n\n\n\n\n" + body)));
                        startActivity(Intent.createChooser(emailIntent, "Send email"));
                        break;
                    }
                    case R.id.nav_settings: {
                        Intent in = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(in);
                        break;
                    }
                    case R.id.nav_privacy: {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://site.example/privacy"));
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_faq: {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://site.example/faq"));
                        startActivity(intent);
                        break;
                    }
                    case R.id.nav_rateus: {
                        Intent rate = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName()));
                        startActivity(rate);
                        break;
                    }
                }
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
                // Returning false leaves the tapped item unhighlighted in the drawer.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plus, menu);
        itemCreate = menu.findItem(R.id.action_plus);
        // Stays hidden until visibleCreate is called with an index other than 0 or 1.
        itemCreate.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_plus: {
                // The toolbar path has no fragment to pass, so CreateEmailDialog receives null for
                // it.
                fetchDomains(null);
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * hmf is only passed through to CreateEmailDialog. The dialog is built only when the HTTP
     * reply is successful, using response.body() as the domain list.
     */
    public void fetchDomains(HomeFragment hmf) {
        if (!pd.isShowing()) {
            pd.show();
        }
        Call<List<String>> call = apiMethods.getDomains(KEY);
        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (response.isSuccessful()) {
                    new CreateEmailDialog(hmf, MainActivity.this, response.body());
                } else {
                    UL.showToast(MainActivity.this, getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                // A failure only dismisses the progress dialog and shows no message.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * 0 gives the home title, 1 the dashboard title, and any other value (for example 2 or -1) the
     * notifications title with the plus item shown. Only the 0 branch catches exceptions, such as
     * itemCreate still being null before the menu exists.
     */
    public void visibleCreate(int i) {
        if (i == 0) {
            try {
                itemCreate.setVisible(false);
                toolbar_main.setTitle(getResources().getString(R.string.title_home));
            } catch (Exception e) {
            }
        } else if (i == 1) {
            itemCreate.setVisible(false);
            toolbar_main.setTitle(getResources().getString(R.string.title_dashboard));
        } else {
            itemCreate.setVisible(true);
            toolbar_main.setTitle(getResources().getString(R.string.title_notifications));
        }
    }
}
