/*
 * Submits a find-password request. The phone input is stripped of spaces and rejected with a toast
 * if it is shorter than five characters. Otherwise a progress message is shown and a bundle with
 * the action name, the phone and its signature is passed to requestFindPassword.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sqdh.tools.SignUtil;

class FindPwdSubmitClickListener implements View.OnClickListener
{
    final KcFindPwdActivity findPwdActivity;

    FindPwdSubmitClickListener (KcFindPwdActivity findPwdActivity)
    {
        super();
        this.findPwdActivity = findPwdActivity;
    }

    @Override
    public void onClick (View v)
    {
        // replaceAll never returns null, so only the length test can reject the input: "12 34"
        // becomes "1234", length 4, and gets the toast.
        String phone = findPwdActivity.phoneInput.getText().toString().replaceAll(" ", "");
        /** 校验手机号码的有效性 */
        if (phone == null || phone.length() < 5)
        {
            findPwdActivity.toast.showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        findPwdActivity.showProgress("正在提交取回密码请求,请稍候...");
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.findpassword");
        /** 对数据签名 */
        String sign = SignUtil.sign(phone + "SIGN_KEY_PLACEHOLDER");
        bundle.putString("phone", phone);
        bundle.putString("sign", sign);
        findPwdActivity.requestFindPassword(bundle);
    }

}
