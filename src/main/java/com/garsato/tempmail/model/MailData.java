/*
 * Gson fills each field from the JSON key of the same name, so every getter returns null when the
 * server left that key out. attachments is null for a mail sent without any, such as Bob's in the
 * tests, so callers can meet null there. id is the value DownloadTest passes to delete-one-mail.
 */
package com.garsato.tempmail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one received mail.
 */
public class MailData {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("sender_name")
    @Expose
    public String sender_name;

    @SerializedName("sender_email")
    @Expose
    public String sender_email;

    @SerializedName("time")
    @Expose
    public String time;

    @SerializedName("subject")
    @Expose
    public String subject;

    @SerializedName("html")
    @Expose
    public String html;

    @SerializedName("attachments")
    @Expose
    public List<Attachment> attachments = null;

    public String getId() {
        return id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getSender_email() {
        return sender_email;
    }

    public String getTime() {
        return time;
    }

    public String getSubject() {
        return subject;
    }

    public String getHtml() {
        return html;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
