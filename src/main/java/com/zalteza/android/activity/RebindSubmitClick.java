/*
 * Submits a phone rebind request. It first requires a typed verification code, then shows
 * progress. It then packs the stored account id, a digest of the stored password, the code and a
 * signature into a Bundle, which KcRebindActivity.requestRebind sends on.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sqdh.tools.SignUtil;
import com.zalteza.android.base.Prefs;

class RebindSubmitClick implements View.OnClickListener {
    final KcRebindActivity activity;

    RebindSubmitClick(KcRebindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String code = activity.codeInput.getText().toString();

        // An empty field gives an empty string, so the length check is what rejects a missing
        // code.
        if (code == null || code.length() == 0) {
            activity.toast.show("请输入验证码", Toast.LENGTH_SHORT);
        } else {
            activity.showProgress("正在提交绑定请求,请稍候...");
            Bundle bundle = new Bundle();
            bundle.putString("action", "com.kc.logic.bind_new_phone");
            String kcId = Prefs.getString(activity.context, "PREFS_ID_OF_KC");
            String pwd = Prefs.getString(activity.context, "PREFS_PASSWORD_OF_KC");
            pwd = SignUtil.digest(pwd);
            // The signature covers only the account id joined with the fixed key, not the code or
            // the password.
            String sign = SignUtil.digest(kcId + "YOUR_SIGN_KEY");
            bundle.putString("kcid", kcId);
            bundle.putString("pwd", pwd);
            bundle.putString("code", code);
            bundle.putString("sign", sign);
            activity.requestRebind(bundle);
        }
    }
}
