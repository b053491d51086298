/*
 * Shows the user's addresses in a vertical list and deletes them through the remote API.
 * onCreateView inflates the layout and runs init, which sets up the progress dialog, the Retrofit
 * proxy and the layout manager, then calls getEmail to load the list. getEmail and deleteEmail
 * share one ProgressDialog, and each sends the constant KEY with the stored USER_ID. Both dismiss
 * that dialog in their success and failure callbacks. The adapter exists only after a successful
 * load, so addE and the row removal after a delete depend on the list having loaded first.
 */
package com.garsato.tempmail.fragment;

import static com.garsato.tempmail.util.Constant.KEY;
import static com.garsato.tempmail.util.Constant.USER_ID;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.R;
import com.garsato.tempmail.activity.MainActivity;
import com.garsato.tempmail.adapter.EmailListAdapter;
import com.garsato.tempmail.model.EmailListResponse;
import com.garsato.tempmail.util.APIMethods;
import com.garsato.tempmail.util.RetrofitClass;
import com.garsato.tempmail.util.UL;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's addresses and deletes them; init publishes this instance in swf, until it is
 * destroyed, so CreateEmailDialog can append a newly created address.
 */
public class SwitchFragment extends Fragment {

    private View root;
    private Context mContext;
    private ProgressDialog pd;
    private APIMethods apiMethods;
    private RecyclerView rvEmails;
    private EmailListAdapter emailListAdapter;
    public static SwitchFragment swf;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_switch, container, false);

        init();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the field still points at this instance, so destroying an older
        // fragment cannot erase a newer one's registration.
        if (swf == this)
            swf = null;
    }

    private void init() {

        swf = this;
        // The next line casts the host to MainActivity, so this fragment must be hosted by it or
        // init throws ClassCastException.
        mContext = getActivity();
        ((MainActivity) mContext).visibleCreate(2);

        rvEmails = root.findViewById(R.id.rvEmails);

        // One dialog serves both the load and the delete requests; the isShowing checks stop
        // overlapping requests from showing it twice or dismissing it when it is already hidden.
        pd = new ProgressDialog(mContext, 0);
        pd.setMessage("Please wait...");

        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);
        rvEmails.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        getEmail();
    }

    /**
     * Appends a newly created address to the shown list; CreateEmailDialog calls it through swf.
     */
    public void addE(String email) {
        emailListAdapter.add(email);
    }

    private void getEmail() {

        if (!pd.isShowing())
            pd.show();

        // USER_ID comes from shared preferences; if it was never stored, getPrfStr returns an
        // empty string and that is sent as user_id.
        Call<EmailListResponse> call = apiMethods.getEmails(KEY, UL.getPrfStr(mContext, USER_ID));

        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so the views and adapter can be touched inside them.
        call.enqueue(new Callback<EmailListResponse>() {
            @Override
            public void onResponse(@NonNull Call<EmailListResponse> call, @NonNull Response<EmailListResponse> response) {

                if (pd.isShowing())
                    pd.dismiss();

                if (response.isSuccessful()) {

                    // Every successful load builds a new adapter from the body's results list and
                    // replaces any previous one.
                    emailListAdapter = new EmailListAdapter(SwitchFragment.this, mContext, response.body().getResults());

                    rvEmails.setAdapter(emailListAdapter);

                } else {
                    // A non-2xx reply shows the generic error; onFailure only hides the progress
                    // dialog.
                    UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<EmailListResponse> call, @NonNull Throwable t) {

                if (pd.isShowing())
                    pd.dismiss();
            }
        });
    }

    /**
     * Deletes email on the server, then removes the row at position; the removal uses the index
     * captured when the call was made, so that row must still hold the same address when the reply
     * arrives.
     */
    public void deleteEmail(final int position, String email) {

        if (!pd.isShowing())
            pd.show();

        Call<ResponseBody> call = apiMethods.deleteEmail(KEY, UL.getPrfStr(mContext, USER_ID), email);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (pd.isShowing())
                    pd.dismiss();

                if (response.isSuccessful()) {

                    try {
                        // The body is read as raw text and parsed as JSON; text that is not a JSON
                        // object throws and lands in the catch, which shows the generic error.
                        JSONObject object = new JSONObject(response.body().string());

                        // Only success equal to "1" removes the row; {"success":1} also matches,
                        // because optString turns the number into "1". A reply such as
                        // {"success":"0"}, or one with no success field (optString then returns
                        // ""), leaves the list unchanged and shows no message.
                        if (object.optString("success").equals("1")) {

                            UL.showToast(mContext, "Deleted");
                            emailListAdapter.deleteE(position);
                        }
                    } catch (Exception e) {
                        UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                    }

                } else {
                    UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                if (pd.isShowing())
                    pd.dismiss();
            }
        });
    }
}
