/*
 * Validates the change-password form and submits it. The old, new and confirmation fields must be
 * non-empty, the old one must equal the stored password, and the new one must match the
 * confirmation. The first failing check shows its toast and stops. On success it shows progress
 * and passes a Bundle with the encoded old and new passwords and a signature to
 * KcUpdatePwdActivity.requestPasswordUpdate.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sqdh.tools.PasswordEncoder;
import com.sqdh.tools.SignUtil;
import com.zalteza.android.base.Prefs;

class UpdatePwdSubmitClick implements View.OnClickListener {
    final KcUpdatePwdActivity activity;

    /**
     * Kept as fields rather than locals, and overwritten from the inputs on every click.
     */
    String oldPassword;
    String confirmPassword;
    String savedPassword;

    UpdatePwdSubmitClick(KcUpdatePwdActivity activity) {
        this.activity = activity;

        oldPassword = "";
        confirmPassword = "";
        savedPassword = "";
    }

    @Override
    public void onClick(View view) {
        oldPassword = activity.oldPasswordInput.getText().toString();

        // The new password is stored on the activity as pendingPassword, where it remains after
        // this click returns.
        activity.pendingPassword = activity.newPasswordInput
                .getText().toString();

        confirmPassword = activity.confirmPasswordInput.getText()
                .toString();

        savedPassword = Prefs.getString(activity.context, "PREFS_PASSWORD_OF_KC");

        // The checks run in a fixed order, so an empty old field together with mismatched new
        // fields reports only the empty old password.
        if (oldPassword.length() == 0) {
            activity.toast.show("旧密码不能为空! ", Toast.LENGTH_SHORT);
        } else if (activity.pendingPassword.length() == 0) {
            activity.toast.show("新密码不能为空! ", Toast.LENGTH_SHORT);
        } else if (confirmPassword.length() == 0) {
            activity.toast.show("请再次输入新密码! ", Toast.LENGTH_SHORT);
        } else if (!oldPassword.equals(savedPassword)) {
            activity
                    .toast
                    .show("原有密码输入错误，请重新输入", Toast.LENGTH_SHORT);
        } else if (!activity.pendingPassword
                .equals(confirmPassword)) {
            activity.toast.show(
                    "两次输入的密码不一致，请重新输入! ", Toast.LENGTH_SHORT);
        } else {
            activity.showProgress("正在修改密码,请稍候...");

            String kcId = Prefs.getString(activity.context, "PREFS_ID_OF_KC");

            // The signature covers only the account id and the fixed key, not either password.
            String sign = SignUtil.digest(kcId + "YOUR_SIGN_KEY");

            Bundle bData = new Bundle();
            bData.putString("action", "com.kc.logic.updatepwd");
            bData.putString("uid", kcId);
            // Passwords are sent through PasswordEncoder, not through SignUtil.digest as in the
            // sign-in and rebind handlers.
            bData.putString("oldpwd",
                    PasswordEncoder.encode(oldPassword));
            bData.putString("newpwd",
                    PasswordEncoder
                            .encode(activity.pendingPassword));
            bData.putString("sign", sign);

            activity.requestPasswordUpdate(bData);
        }
    }
}
