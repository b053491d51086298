/*
 * Shows each attachment as one TextView row holding its name; a tap opens a DownloadDialog for
 * that attachment's url, name and type. The inflated item_attachment view is cast straight to
 * TextView, so that layout's root must be a TextView. The context is also cast to Activity for the
 * permission check and the dialog, so the adapter must be built with an Activity.
 */
package com.garsato.tempmail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsato.tempmail.R;
import com.garsato.tempmail.model.Attachment;
import com.garsato.tempmail.util.DownloadDialog;
import com.garsato.tempmail.util.UL;

import java.util.List;

/**
 * One row per attachment; a tap downloads it once the storage permission is granted.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    private Context mContext;
    private List<Attachment> attachments;

    public AttachmentAdapter(Context mContext, List<Attachment> attachments) {
        this.mContext = mContext;
        this.attachments = attachments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(mContext).inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.tvName.setText(attachments.get(position).getName());
        holder.tvName.setOnClickListener(v -> {
            // The position is read at tap time, not captured from the bind, so the tap still maps
            // to the right attachment if the list has shifted since binding.
            Attachment a = attachments.get(holder.getAdapterPosition());
            // When UL.isPermission is false, no dialog is created here; DownloadTest shows the
            // permission being requested instead.
            if (UL.isPermission((Activity) mContext))
                new DownloadDialog(mContext, a.getUrl(), a.getName(), a.getType(), (Activity) mContext);
        });
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(TextView tvName) {
            super(tvName);
            this.tvName = tvName;
        }
    }
}
