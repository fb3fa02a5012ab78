/*
 * Opens the VIP centre in KcHtmlActivity through an auto-login link when a network is available;
 * with no network it shows the short not-connected toast instead.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

import lib.util.url.ServerUrlBuilder;

/**
 * vip中心点击事件监听
 *
 */
class VipCenterClickListener implements OnClickListener {
	final MoreActivity activity;
	VipCenterClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		if (NetworkUtil.isNetworkAvailable(activity.mContext)) {
			Intent intent = new Intent();
			String kcId = Prefs.getString(activity.mContext, "PREFS_ID_OF_KC");
			// The stored password goes into the link only as its MD5 hash.
			String vipPass = SignUtil.md5(Prefs.getString(activity.mContext,
					"PREFS_PASSWORD_OF_KC"));
			String vipPage = ServerUrlBuilder.build("/vip");
			// key is the MD5 of kcId, the hashed password and the target page joined with no
			// separator; for example, kcId 123, hash h and page p give md5("123hp").
			String vipUrl = "http://wap.example/autoLogin.php?" +
					"kcId=" + kcId + "&pass=" +
					vipPass + "&targetUrl=" + vipPage + "&key="
					+ SignUtil.md5(kcId + vipPass + vipPage) 
					+ "&encode=64&partner=" + AppConfig.appName;
			// Only the target page is logged, not the full link that carries the hashes.
			Logger.info(activity.tag, "urlTo=" + vipPage);
			intent.putExtra("flag", "false");
			intent.putExtra("url", vipUrl);
			intent.putExtra("title", "VIP中心");
			intent.setClass(activity.mContext, KcHtmlActivity.class);
			activity.startActivity(intent);
		} else {
			activity.messageHelper.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
