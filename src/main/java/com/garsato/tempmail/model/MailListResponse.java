/*
 * Gson model for the fetch-mail reply; its results array becomes the MailData list, which stays
 * null when the reply has no results key.
 */
package com.garsato.tempmail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MailListResponse {

    @SerializedName("results")
    @Expose
    public List<MailData> results = null;

    public List<MailData> getResults() {
        return results;
    }

    public void setResults(List<MailData> results) {
        this.results = results;
    }

}
