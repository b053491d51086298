/*
 * Static helpers shared across screens: blank checks for strings and fields, trimmed field text,
 * long toasts, string storage in one shared-preferences file, and a permission check that requests
 * storage write access when it is missing.
 */
package com.garsato.tempmail.util;

import static com.garsato.tempmail.util.Constant.PREFS_NAME;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class UL {

    /**
     * Treats null, empty and whitespace-only text as blank; for example, "  " returns true.
     */
    public static boolean isNull(String str) {

        return str == null || str.trim().length() == 0;
    }

    public static boolean isNullE(EditText editText) {

        return editText == null || editText.getText() == null || editText.getText().toString().trim().length() == 0;
    }

    /**
     * Unlike isNullE, this assumes a non-null field and returns the trimmed text.
     */
    public static String EtV(EditText editText) {

        return editText.getText().toString().trim();
    }

    public static void showToast(Context mContext, String text) {

        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    public static void setPrefStr(Context mContext, String key, String val) {

        SharedPreferences.Editor prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS).edit();

        prefs.putString(key, val);

        // apply writes to disk asynchronously, but the new value is visible to getPrfStr in this
        // process right away.
        prefs.apply();
    }

    public static String getPrfStr(Context mContext, String key) {

        try {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);

            // A missing key and any exception both yield an empty string, so an unset value reads
            // as "".
            return (prefs.getString(key, ""));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns true when write access is already granted or the device runs below Marshmallow;
     * otherwise it starts a request with code 8 and returns false before the user has answered.
     */
    public static boolean isPermission(Activity context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permission = ActivityCompat.checkSelfPermission(
                    context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {

                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);

                return false;
            }
            return true;

        } else {
            return true;
        }
    }
}
