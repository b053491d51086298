/*
 * Each time its view is created, it builds a Retrofit client and fills the address label. If no
 * user id is kept yet, it also registers the device with its Android ID and the PLAYER_ID value,
 * then stores the returned user_id under USER_ID. The create button hands this fragment to
 * MainActivity.fetchDomains. setEmail rereads CURRENT_EMAIL on every call, so calling it again
 * after that value changes updates the label.
 */
package com.garsato.tempmail.fragment;

import static com.garsato.tempmail.util.Constant.CURRENT_EMAIL;
import static com.garsato.tempmail.util.Constant.KEY;
import static com.garsato.tempmail.util.Constant.PLAYER_ID;
import static com.garsato.tempmail.util.Constant.USER_ID;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garsato.tempmail.R;
import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.model.RegisterResponse;
import com.garsato.tempmail.util.APIMethods;
import com.garsato.tempmail.util.RetrofitClass;
import com.garsato.tempmail.util.UL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the current address and creates a new one; on the first start it signs the device up and
 * keeps the user id that every other call sends.
 */
public class HomeFragment extends Fragment {

    private View root;
    private Context mContext;
    private TextView tvEmail;
    private APIMethods apiMethods;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_home, container, false);

        init();
        return root;
    }

    private void init() {

        // getActivity is cast to MainActivity, so this fragment only works inside it;
        // InboxFragment passes 1 to visibleCreate where this passes 0.
        mContext = getActivity();
        ((MainActivity) mContext).visibleCreate(0);

        tvEmail = root.findViewById(R.id.tvEmail);
        root.findViewById(R.id.btnCreate).setOnClickListener(v -> ((MainActivity) getActivity()).fetchDomains(this));

        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);
        setEmail();

        // Signup runs only while no user id is kept; HomeTest checks that a kept id survives a
        // restart untouched.
        if (UL.isNull(UL.getPrfStr(mContext, USER_ID)))
            signup();
    }

    public void setEmail() {

        String email = UL.getPrfStr(mContext, CURRENT_EMAIL);
        tvEmail.setText(UL.isNull(email) ? getString(R.string.no_email) : email);
    }

    private void signup() {

        // The Android ID is the device identifier sent with the signup call, together with KEY and
        // the stored PLAYER_ID.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<RegisterResponse> call = apiMethods.signup(KEY, deviceId, UL.getPrfStr(mContext, PLAYER_ID));

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull Response<RegisterResponse> response) {

                // The body is read only on a successful status. On any other status the user sees
                // something_wrong and nothing is stored, so the next view creation tries again.
                if (response.isSuccessful()) {
                    UL.setPrefStr(mContext, USER_ID, response.body().getUser_id());
                } else {
                    UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                }
            }

            // A network failure is dropped without a message; because no id was stored, the next
            // view creation retries the signup.
            @Override
            public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
            }
        });
    }
}
