/*
 * Opens the promotion page in KcHtmlActivity when a network is available; with no network it shows
 * the short not-connected toast instead.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.Prefs;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.NetworkUtil;

class PromotionClickListener implements OnClickListener {
	final MoreActivity activity;
	PromotionClickListener(MoreActivity kcMoreActivity) {
		this.activity = kcMoreActivity;
	}
	public void onClick(View v) {
		String urlTo;
		if (NetworkUtil.isNetworkAvailable(activity.mContext)) {
			Intent intent = new Intent();
			// The query carries the uid from PREFS_ID_OF_KC, the platform as pv, the DfineV
			// preference as v, the brand id and the invite code. The values are joined as they
			// are, without URL encoding.
			urlTo = "http://redirect.example/?id=1&uid="
					+ Prefs.getString(activity.mContext, "PREFS_ID_OF_KC") + "&pv="
					+ DeviceInfo.getPlatform() + "&v="+Prefs.getString(activity.mContext,"DfineV")+"&brandid="+DeviceInfo.getBrandId()+"&invite="+DeviceInfo.getInviteCode();
			intent.putExtra("flag", "false");
			intent.putExtra("url", urlTo);
			intent.putExtra("title", "精品推荐");
			intent.setClass(activity.mContext, KcHtmlActivity.class);
			activity.startActivity(intent);
		} else {
			activity.messageHelper.showToast(activity.getResources().getString(
					R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
