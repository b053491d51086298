/*
 * Gson fills results from the "results" array, and it stays null when that key is absent from the
 * answer.
 */
package com.garsato.tempmail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the user's addresses.
 */
public class EmailListResponse {

    @SerializedName("results")
    @Expose
    public List<String> results = null;

    public List<String> getResults() {
        return results;
    }
}
