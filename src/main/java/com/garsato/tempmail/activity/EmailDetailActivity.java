/*
 * Shows one received mail and lets the user delete it. The mail comes from the static mailData
 * field, and the screen shows its sender, time and subject, its HTML body with tappable links, the
 * sender's initials and an attachment list. The caller must set mailData before starting the
 * activity, and may put an int "pos" extra, because init reads both straight away. init finds the
 * views and builds an APIMethods client, then fillData fills the views. The delete button calls
 * deleteMail; on success it copies pos into InboxFragment.selPos and closes the screen. act is
 * non-null only from init until onDestroy.
 */
package com.garsato.tempmail.activity;

import static com.garsato.tempmail.util.Constant.KEY;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.R;
import com.garsato.tempmail.adapter.AttachmentAdapter;
import com.garsato.tempmail.fragment.InboxFragment;
import com.garsato.tempmail.model.MailData;
import com.garsato.tempmail.util.APIMethods;
import com.garsato.tempmail.util.RetrofitClass;
import com.garsato.tempmail.util.UL;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailDetailActivity extends AppCompatActivity {
    /**
     * Holds the running instance; init assigns it and onDestroy sets it back to null.
     */
    public static Activity act;
    /**
     * Mail to display. Because it is static it must be assigned before launch, and the delete
     * button reads its id again at click time.
     */
    public static MailData mailData;
    /**
     * List position from the "pos" extra, 0 when the extra is absent; it is used only when a
     * delete succeeds.
     */
    private int pos;
    private Toolbar toolbar_main;
    private AppCompatTextView tvName, tvEmail, tvDate, tvSubject, tvContent, tvClose, tvDelete, tvSign;
    private Context mContext;
    private APIMethods apiMethods;
    private ProgressDialog pd;
    private RecyclerView rvAttachements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        act = null;
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Order matters here. The title is set from mailData before setSupportActionBar, apiMethods
     * must exist before any delete tap, and fillData needs every view found above it.
     */
    private void init() {
        toolbar_main = findViewById(R.id.toolbar_main);
        toolbar_main.setTitle(mailData.getSubject());
        setSupportActionBar(toolbar_main);
        toolbar_main.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar_main.setNavigationIcon(R.drawable.back_icon);

        pos = getIntent().getIntExtra("pos", 0);
        act = this;
        mContext = this;
        // One dialog is reused for every delete request; deleteMail shows it only when it is not
        // already visible.
        pd = new ProgressDialog(mContext, 0);
        pd.setMessage("Please wait...");
        toolbar_main.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSign = findViewById(R.id.tvSign);
        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        tvDate = findViewById(R.id.tvDate);
        tvSubject = findViewById(R.id.tvSubject);
        tvContent = findViewById(R.id.tvContent);
        tvClose = findViewById(R.id.tvClose);
        tvDelete = findViewById(R.id.tvDelete);
        rvAttachements = findViewById(R.id.rvAttachements);
        rvAttachements.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        apiMethods = new RetrofitClass().RetrofitClient().create(APIMethods.class);
        fillData();
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMail(mailData.getId());
            }
        });
    }

    private void fillData() {
        tvName.setText(mailData.getSender_name());
        tvEmail.setText("<" + mailData.getSender_email() + ">");
        tvDate.setText(mailData.getTime());
        tvSubject.setText(mailData.getSubject());
        toolbar_main.setTitle(mailData.getSubject());
        setTextViewHTML(mailData.getHtml());
        try {
            // Initials of the sender: first letter of the first and last word
            String name = mailData.getSender_name();
            // Splitting on single spaces gives, for example, "alpha beta gamma" → "ag" and "alpha"
            // → "a". An empty name, a null name or a leading space (which makes arr[0] empty)
            // throws inside this try, so tvSign is left unset.
            String[] arr = name.split(" ");
            if (arr.length == 1) {
                tvSign.setText((arr[0].charAt(0) + ""));
            } else {
                String fName = arr[0];
                String lName = arr[arr.length - 1];
                tvSign.setText(fName.substring(0, 1) + lName.substring(0, 1));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a null or empty attachment list no adapter is set, so the list shows nothing.
        if (mailData.getAttachments() != null&&mailData.getAttachments().size()>0) {
            AttachmentAdapter aa = new AttachmentAdapter(mContext, mailData.getAttachments());
            rvAttachements.setAdapter(aa);
        }

    }

    /**
     * Html.fromHtml turns the markup into styled text. Each URLSpan it produced is replaced by a
     * ClickableSpan, and LinkMovementMethod is what makes those spans react to taps.
     */
    protected void setTextViewHTML(String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        tvContent.setText(strBuilder);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The span's start, end and flags are read before the swap, so the new span covers the same
     * text with the same flags. The old URLSpan is then removed so only the new handler answers
     * taps, while the closure still holds it to read its URL. A tap opens that URL with an
     * ACTION_VIEW intent.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.e("tet", span.getURL());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(span.getURL()));
                startActivity(intent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * The dialog is dismissed in both callbacks. The screen closes only when the JSON "success"
     * field is "1". A missing field (optString gives "") keeps it open with no toast; a parse error
     * keeps it open with something_wrong.
     */
    public void deleteMail(String id) {
        if (!pd.isShowing()) {
            pd.show();
        }
        // The reply is read as a raw body and parsed as JSON by hand rather than mapped to a
        // model.
        Call<ResponseBody> call = apiMethods.deleteMail(KEY, id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        if (obj.optString("success").equals("1")) {

                            // Passes the list position from the launching intent to InboxFragment
                            // before the screen closes.
                            InboxFragment.selPos = pos;
                            finish();
                        }
                    } catch (Exception e) {
                        // Reached when reading the body or parsing it as JSON throws.
                        UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                    }
                } else {
                    Log.e("idl", "2");
                    UL.showToast(mContext, getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog; no toast is shown and the screen
                // stays open.
                Log.e("idl", "3");
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }
}
