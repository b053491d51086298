/*
 * Dialog in which the user types a local part, picks a domain and asks the backend to create that
 * address. The constructor sets up the window, fills the spinner, wires the save button and calls
 * show, so constructing the dialog is enough to display it. On save, getEmail sends the request
 * and, on a created address, stores the returned text as CURRENT_EMAIL. It then calls setEmail on
 * the given HomeFragment, or, when that is null, passes the address to the live SwitchFragment.
 */
package com.garsato.tempmail.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.R;
import com.garsato.tempmail.adapter.DomainAdapter;
import com.garsato.tempmail.fragment.HomeFragment;
import com.garsato.tempmail.fragment.SwitchFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateEmailDialog extends Dialog {

    private Context mContext;
    private List<String> domains;
    private HomeFragment hmf;
    private DomainAdapter dm;
    private AppCompatSpinner spin;
    private AppCompatEditText etEmail;
    private AppCompatButton btnSave;
    private ProgressDialog pd;
    private APIMethods apiMethods;
    private RecyclerView rvDomains;

    public CreateEmailDialog(final HomeFragment hmf, Context context, List<String> domains) {
        super(context);

        mContext = context;
        this.hmf = hmf;
        pd = new ProgressDialog(mContext, 0);
        pd.setMessage("Please wait...");
        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);

        this.domains = domains;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_create);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is centered, full width and as tall as its content, with a transparent
        // background; ADJUST_PAN shifts the dialog instead of resizing it when the keyboard opens.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        spin = findViewById(R.id.spin);
        rvDomains = findViewById(R.id.rvDomains);
        etEmail = findViewById(R.id.etEmail);
        btnSave = findViewById(R.id.btnSave);

        // Each domain gets an @ prefix for display, so example.org is listed as @example.org;
        // getEmail strips the @ again before sending.
        List<String> domainList = new ArrayList<>();
        for (int i = 0; i < domains.size(); i++)
            domainList.add("@" + domains.get(i));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, domainList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);

        btnSave.setOnClickListener(v -> getEmail());

        show();
    }

    private void getEmail() {

        if (!pd.isShowing())
            pd.show();

        // The local part is the trimmed field text, and the domain is the selected spinner text
        // with every @ removed, so @example.org is sent as example.org. getSelectedItem returns
        // null when the list is empty, so this call needs at least one domain.
        Call<ResponseBody> call = apiMethods.createEmail(
                Constant.KEY,
                UL.getPrfStr(mContext, Constant.USER_ID),
                UL.EtV(etEmail),
                spin.getSelectedItem().toString().replace("@", ""));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (pd.isShowing())
                    pd.dismiss();

                if (response.isSuccessful()) {

                    try {

                        // The body is plain text: either the phrase Email Already Exist, compared
                        // ignoring case, or the created address itself, which is stored and passed
                        // on unchanged.
                        String res = response.body().string();

                        if (res.equalsIgnoreCase("Email Already Exist")) {

                            UL.showToast(mContext, res);
                        } else {
                            UL.showToast(mContext, mContext.getResources().getString(R.string.email_created));
                            UL.setPrefStr(mContext, Constant.CURRENT_EMAIL, res);

                            // With no HomeFragment, the new address goes to the SwitchFragment
                            // instance published in swf, if that screen still exists.
                            if (hmf != null)
                                hmf.setEmail();
                            else if (SwitchFragment.swf != null)
                                SwitchFragment.swf.addE(res);

                            // Dismissed only once the address is made; when it is taken, on a
                            // non-2xx reply or on a network failure the dialog stays open for
                            // another attempt.
                            dismiss();
                        }

                    } catch (Exception e) {
                        // Reached when the body cannot be read as a string, including when body()
                        // returns null.
                        UL.showToast(mContext, mContext.getResources().getString(R.string.something_wrong));
                    }

                } else {

                    // Every non-2xx reply is reported with the same text as an address that is
                    // already taken.
                    UL.showToast(mContext, "Email Already Exist");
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
