/*
 * Shows each MailData as sender name, subject and time, and opens EmailDetailActivity on a tap.
 * The tapped mail itself reaches that activity through the static EmailDetailActivity.mailData
 * field rather than through the Intent. remove is how InboxFragment drops the row of a mail
 * deleted in the detail screen, using the position kept in InboxFragment.selPos.
 */
package com.garsato.tempmail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.R;
import com.garsato.tempmail.activity.EmailDetailActivity;
import com.garsato.tempmail.model.MailData;

import java.util.List;

/**
 * One row per mail; a tap opens it in EmailDetailActivity with the row's position in "pos".
 */
public class MailAdapter extends RecyclerView.Adapter<MailAdapter.ViewHolder> {

    private Context mContext;
    private List<MailData> mails;

    public MailAdapter(Context mContext, List<MailData> mails) {
        this.mContext = mContext;
        this.mails = mails;
    }

    /**
     * The list is the same object the adapter was built with, so the caller's list shrinks too;
     * removing 0 from [Bob, Ada] leaves Ada at 0.
     */
    public void remove(int position) {
        mails.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MailData mail = mails.get(position);
        holder.tvName.setText(mail.getSender_name());
        holder.tvSubject.setText(mail.getSubject());
        holder.tvTime.setText(mail.getTime());
        holder.itemView.setOnClickListener(v -> {
            // The static field is set before startActivity, so it already holds this mail once the
            // new activity is created; it holds one mail at a time, and a later tap replaces it.
            EmailDetailActivity.mailData = mails.get(holder.getAdapterPosition());
            Intent in = new Intent(mContext, EmailDetailActivity.class);
            in.putExtra("pos", holder.getAdapterPosition());
            mContext.startActivity(in);
        });
    }

    @Override
    public int getItemCount() {
        return mails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvSubject, tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
