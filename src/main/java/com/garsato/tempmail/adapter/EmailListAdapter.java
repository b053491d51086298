/*
 * Backs the address list with a caller-owned list of strings that add and deleteE change in place.
 * Each change notifies the RecyclerView of one insert or one removal, so only that row is redrawn.
 * A tap on an address writes it under CURRENT_EMAIL through UL, which HomeFragment and
 * InboxFragment read. A tap on the delete control passes both the position and the address to
 * SwitchFragment.deleteEmail.
 */
package com.garsato.tempmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.R;
import com.garsato.tempmail.fragment.SwitchFragment;
import com.garsato.tempmail.util.Constant;
import com.garsato.tempmail.util.UL;

import java.util.List;

/**
 * One row per address: a tap makes it the current address, its delete control asks the fragment
 * to delete it.
 */
public class EmailListAdapter extends RecyclerView.Adapter<EmailListAdapter.ViewHolder> {

    private SwitchFragment swf;
    private Context mContext;
    private List<String> emails;

    public EmailListAdapter(SwitchFragment swf, Context mContext, List<String> emails) {
        this.swf = swf;
        this.mContext = mContext;
        this.emails = emails;
    }

    /**
     * The new address goes at the end, so its index is the size after the add minus one; a list of
     * 2 gains index 2.
     */
    public void add(String email) {
        emails.add(email);
        notifyItemInserted(emails.size() - 1);
    }

    /**
     * The position must still be valid; for example, removing 0 from [a, b] shifts b to 0.
     */
    public void deleteE(int position) {
        emails.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_email, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.tvEmail.setText(emails.get(position));
        // Both listeners read getAdapterPosition at tap time, so after an earlier deletion the
        // address still matches the row that was tapped.
        holder.tvEmail.setOnClickListener(v -> UL.setPrefStr(mContext, Constant.CURRENT_EMAIL, emails.get(holder.getAdapterPosition())));
        holder.tvDelete.setOnClickListener(v -> swf.deleteEmail(holder.getAdapterPosition(), emails.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmail, tvDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvDelete = itemView.findViewById(R.id.tvDelete);
        }
    }
}
