/*
 * Lets the user turn server-side notifications on or off with a single switch. The switch starts
 * from the stored NOTIFICATION preference. Each toggle sends the new status, together with the
 * stored USER_ID, through APIMethods. Only a reply whose "success" is "1" writes the status back
 * to the preference.
 */
package com.garsato.tempmail.activity;

import static com.garsato.tempmail.util.Constant.KEY;
import static com.garsato.tempmail.util.Constant.NOTIFICATION;
import static com.garsato.tempmail.util.Constant.USER_ID;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.garsato.tempmail.R;
import com.garsato.tempmail.util.APIMethods;
import com.garsato.tempmail.util.RetrofitClass;
import com.garsato.tempmail.util.UL;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity {
    private Toolbar toolbar_main;
    private SwitchCompat switchN;
    private ProgressDialog pd;
    private APIMethods apiMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        init();
    }

    private void init() {
        toolbar_main = findViewById(R.id.toolbar_main);
        toolbar_main.setTitle(getResources().getString(R.string.settings));
        setSupportActionBar(toolbar_main);
        toolbar_main.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar_main.setNavigationIcon(R.drawable.back_icon);
        toolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar_main.setTitleTextColor(Color.WHITE);

        switchN = findViewById(R.id.switchN);
        pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);

        // Only a stored value of "on", in any letter case, checks the switch; anything else, such
        // as "off", starts it unchecked. This runs before the listener is attached, so setting the
        // initial state sends no request.
        if (UL.getPrfStr(this, NOTIFICATION).equalsIgnoreCase("on")) {
            switchN.setChecked(true);
        } else {
            switchN.setChecked(false);
        }
        switchN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    changeStatus("on");
                } else {
                    changeStatus("off");
                }
            }
        });
    }

    /**
     * The switch is not reset when the request fails or the server refuses it, so the switch can
     * disagree with the saved preference until the screen is reopened.
     */
    private void changeStatus(final String status) {
        if (!pd.isShowing()) {
            pd.show();
        }
        // USER_ID is read from preferences at the moment of each call.
        Call<ResponseBody> call = apiMethods.changeNotiStatus(KEY, UL.getPrfStr(this, USER_ID), status);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        Log.e("status", "0");
                        // A reply without "success", or with any other value, leaves the
                        // preference unchanged and shows no toast.
                        if (json.optString("success").equals("1")) {
                            Log.e("status", "1");
                            UL.setPrefStr(SettingsActivity.this, NOTIFICATION, status);
                        }
                    } catch (Exception e) {
                        UL.showToast(SettingsActivity.this, getResources().getString(R.string.something_wrong));
                    }
                } else {
                    UL.showToast(SettingsActivity.this, getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog: no toast and no change to the
                // preference.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    public void onBack(View view) {
        finish();
    }
}
