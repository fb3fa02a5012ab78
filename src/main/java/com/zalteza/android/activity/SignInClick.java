/*
 * Handles the sign-in button. It reads the last check-in time from preferences and compares its
 * year, month and day with today's. It then either shows an already-signed dialog, or shows
 * progress and passes a signed request Bundle to KcSigninFirstActivity.requestSignIn.
 */
package com.zalteza.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.zalteza.android.base.Prefs;
import com.sqdh.tools.SignUtil;

import java.util.Calendar;

class SignInClick implements View.OnClickListener {
    final KcSigninFirstActivity activity;

    SignInClick(KcSigninFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A missing checkInTime defaults to 0, the 1970 epoch; that year is earlier than the
        // current one, so a user with no stored time goes to the sign-in branch.
        Long checkInTime = Prefs
                .getLong(activity.context, "checkInTime",0L);

        Calendar lastSignIn = Calendar.getInstance();
        lastSignIn.setTimeInMillis(checkInTime);
        int lastSignIn_year = lastSignIn.get(Calendar.YEAR);
        int lastSignIn_day = lastSignIn.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1; both dates add it, so comparisons between
        // them are unaffected.
        int lastSignIn_month = lastSignIn.get(Calendar.MONTH) + 1;

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) + 1;

        // 上次签到日期不早于今天时只提示，不再签到
        if (lastSignIn_day >= day && lastSignIn_month >= month
                && lastSignIn_year >= year) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setTitle(activity.dialogTitle);
            builder.setMessage(activity.alreadySignedMessage);
            // With a null listener, the button only closes the dialog.
            builder.setPositiveButton("确定", null);
            builder.show();
        } else {
            activity.showProgress("正在签到,请稍候...");

            String kcId = Prefs.getString(activity.context, "PREFS_ID_OF_KC");

            String pwd = Prefs.getString(activity.context, "PREFS_PASSWORD_OF_KC");
            // The raw password never goes into the request; this digest is sent as pwd and also
            // feeds the signature.
            pwd = SignUtil.digest(pwd);

            // The signature digests the account id, the password digest and the fixed key, joined
            // in that order.
            String sign = SignUtil.digest(kcId + pwd + "YOUR_SIGN_KEY");
            Bundle bSignin = new Bundle();
            bSignin.putString("action", "com.kc.logic.sign_in");
            bSignin.putString("uid", kcId);
            bSignin.putString("pwd", pwd);
            bSignin.putString("sign", sign);

            activity.requestSignIn(bSignin);
        }
    }
}
