/*
 * Retrofit description of the backend endpoints: each is a GET whose arguments travel as query
 * parameters, and whose relative path is a constant from Constant. Typed replies are converted
 * into models or into a list of strings. ResponseBody replies are left raw, so callers read them
 * as text or parse them as JSON themselves. Every method takes the shared key as its first
 * argument.
 */
package com.garsato.tempmail.util;

import static com.garsato.tempmail.util.Constant.API_CREATE_EMAIL;
import static com.garsato.tempmail.util.Constant.API_DOMAINS;
import static com.garsato.tempmail.util.Constant.API_GET_EMAIL_LIST;
import static com.garsato.tempmail.util.Constant.API_NOTI_STATUS;
import static com.garsato.tempmail.util.Constant.API_REGISTER;
import static com.garsato.tempmail.util.Constant.DELETE_EMAIL;
import static com.garsato.tempmail.util.Constant.DELETE_MAIL;
import static com.garsato.tempmail.util.Constant.FETCH_MAIL;

import com.garsato.tempmail.model.EmailListResponse;
import com.garsato.tempmail.model.MailListResponse;
import com.garsato.tempmail.model.RegisterResponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIMethods {

    @GET(API_REGISTER)
    Call<RegisterResponse> signup(
            @Query("key") String key,
            @Query("device_id") String deviceId,
            @Query("player_id") String playerId
    );

    @GET(API_DOMAINS)
    Call<List<String>> getDomains(
            @Query("key") String key
    );

    @GET(API_CREATE_EMAIL)
    Call<ResponseBody> createEmail(
            @Query("key") String key,
            @Query("user_id") String userId,
            @Query("email") String email,
            @Query("domain") String domain
    );

    /**
     * Here the user id goes under the query name id, not user_id as in createEmail, getEmails and
     * deleteEmail.
     */
    @GET(API_NOTI_STATUS)
    Call<ResponseBody> changeNotiStatus(
            @Query("key") String key,
            @Query("id") String userId,
            @Query("notification") String notification
    );

    /**
     * The converted EmailListResponse supplies the getResults list that SwitchFragment hands to
     * its adapter.
     */
    @GET(API_GET_EMAIL_LIST)
    Call<EmailListResponse> getEmails(
            @Query("key") String key,
            @Query("user_id") String userId
    );

    @GET(FETCH_MAIL)
    Call<MailListResponse> getMail(
            @Query("key") String key,
            @Query("email") String email,
            @Query("all") String all
    );

    @GET(DELETE_EMAIL)
    Call<ResponseBody> deleteEmail(
            @Query("key") String key,
            @Query("user_id") String userId,
            @Query("email") String email
    );

    /**
     * The query name includes array brackets, but a single String is passed, so each call sends
     * exactly one uid[] parameter.
     */
    @GET(DELETE_MAIL)
    Call<ResponseBody> deleteMail(
            @Query("key") String key,
            @Query("uid[]") String uuid
    );
}
