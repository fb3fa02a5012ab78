/*
 * Opens the provider website in KcHtmlActivity already logged in. It builds an auto-login address
 * from the stored account id, a digest of the stored password, the target page address, a key
 * digest over those three, and the app name as partner. The window title is the app name plus a
 * fixed suffix.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;
import lib.util.url.ServerUrlBuilder;

class SettingWebsiteClick implements View.OnClickListener {
    final SettingActivity activity;

    SettingWebsiteClick(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(activity.context)) {
            activity.toast.show(activity.getResources().getString(
                    R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        } else {

            Intent intent = new Intent();

            String kcId = Prefs.getString(activity.context,
                    "PREFS_ID_OF_KC");
            // 自动登录
            String pwd = Prefs.getString(activity.context,
                    "PREFS_PASSWORD_OF_KC");
            // The raw stored password never goes into the address; its digest is used both as the
            // pass parameter and inside the key.
            pwd = SignUtil.digest(pwd);
            String targetUrl = ServerUrlBuilder.buildUrl("index.php");
            // The key digests the account id, the password digest and the target address joined in
            // that order; changing any of them, or the order, gives a different key.
            String key = SignUtil.digest(kcId + pwd + targetUrl);
            String urlTo = "http://wap.provider.example/autoLogin.php?kcId=" + kcId
                    + "&pass=" + pwd + "&targetUrl=" + targetUrl + "&key="
                    + key + "&encode=64" + "&partner="
                    + AppConfig.appName;
            // 不记录含登录凭据的完整地址
            Logger.info(activity.logTag, "urlTo=" + targetUrl);

            // The same url, title and flag extras layout as in SettingHelpClick, so KcHtmlActivity
            // handles both the same way.
            Bundle data = new Bundle();
            data.putString("url", urlTo);
            data.putString("title", activity.getResources()
                    .getString(R.string.app_name)
                    + "官网");
            data.putString("flag", "false");
            intent.putExtras(data);
            intent.setClass(activity.context, KcHtmlActivity.class);
            activity.startActivity(intent);
        }
    }
}
