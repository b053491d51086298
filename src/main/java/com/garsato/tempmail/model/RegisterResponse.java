package com.garsato.tempmail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the signup answer; user_id is kept under Constant.USER_ID.
 */
public class RegisterResponse {

    @SerializedName("user_id")
    @Expose
    public String user_id;

    public String getUser_id() {
        return user_id;
    }
}
