/*
 * Fetches the mail of the current address once per view creation, showing a progress dialog until
 * the answer or the failure arrives. It then sets a fresh MailAdapter over the returned list. The
 * adapter exists only after the first successful answer, which is why onResume checks it before
 * acting. selPos is static and shared with EmailDetailActivity; -1 means no row is waiting to be
 * dropped.
 */
package com.garsato.tempmail.fragment;

import static com.garsato.tempmail.util.Constant.CURRENT_EMAIL;
import static com.garsato.tempmail.util.Constant.KEY;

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
import com.garsato.tempmail.adapter.MailAdapter;
import com.garsato.tempmail.model.MailData;
import com.garsato.tempmail.model.MailListResponse;
import com.garsato.tempmail.util.APIMethods;
import com.garsato.tempmail.util.RetrofitClass;
import com.garsato.tempmail.util.UL;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the mail of the current address. EmailDetailActivity sets selPos to the position of a
 * deleted mail; that row is dropped when the inbox shows again.
 */
public class InboxFragment extends Fragment {

    public static int selPos = -1;
    private View root;
    private Context mContext;
    private ProgressDialog pd;
    private APIMethods apiMethods;
    private RecyclerView rvMails;
    private MailAdapter mailAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_inbox, container, false);

        init();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // selPos is reset after the removal, so a later resume does not remove a second row. In
        // InboxTest, deleting row 0 of two leaves Ada's mail alone at row 0.
        if (selPos != -1 && mailAdapter != null) {
            mailAdapter.remove(selPos);
            selPos = -1;
        }
    }

    private void init() {

        mContext = getActivity();
        ((MainActivity) mContext).visibleCreate(1);

        rvMails = root.findViewById(R.id.rvMails);
        rvMails.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        pd = new ProgressDialog(mContext, 0);
        pd.setMessage("Please wait...");

        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);

        getMail();
    }

    private void getMail() {

        // The check keeps a second show off a dialog that is already visible.
        if (!pd.isShowing())
            pd.show();

        // The address is read at call time, so a switch of address shows up the next time this
        // view is created.
        Call<MailListResponse> call = apiMethods.getMail(KEY, UL.getPrfStr(mContext, CURRENT_EMAIL), "1");

        call.enqueue(new Callback<MailListResponse>() {
            @Override
            public void onResponse(@NonNull Call<MailListResponse> call, @NonNull Response<MailListResponse> response) {

                // Dismissing first, in both callbacks, closes the dialog whether the answer is
                // good, bad or missing.
                if (pd.isShowing())
                    pd.dismiss();

                if (response.isSuccessful()) {

                    // No "results" key means the address has no mail yet.
                    List<MailData> mails = response.body().getResults();
                    // Substituting an empty list gives getItemCount 0 rather than a crash.
                    // InboxTest waits for exactly that 0 on an address without mail.
                    mailAdapter = new MailAdapter(mContext, mails == null ? new ArrayList<>() : mails);
                    rvMails.setAdapter(mailAdapter);

                } else {
                    UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<MailListResponse> call, @NonNull Throwable t) {

                if (pd.isShowing())
                    pd.dismiss();
            }
        });
    }
}
