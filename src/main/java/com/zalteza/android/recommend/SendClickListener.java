/*
 * Send button handler for RecommendMain. Without a network it only shows a toast. With more than
 * 10 numbers it first asks for confirmation, using ConfirmSendListener and ReselectListener for
 * the two answers; otherwise it calls startSending directly.
 */
package com.zalteza.android.recommend;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.sqdh.tools.NetworkUtil;

class SendClickListener implements View.OnClickListener {

	final RecommendMain activity;

    SendClickListener(final RecommendMain activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(!NetworkUtil.isNetworkConnected(activity.context)){
			activity.toastHelper.showToast("网络未连接,请先打开网络...", Toast.LENGTH_SHORT);
		}else{
			// Exactly 10 numbers still send without the dialog; 11 or more trigger it.
			if(activity.phoneEntries.size() > 10){
				String bodyStr = String.format(activity.getString(R.string.recommend_hint_body), activity.phoneEntries.size());
				AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
				builder.setTitle(R.string.recommend_hint_title);
				builder.setMessage(bodyStr);
				builder.setPositiveButton("确定发送", new ConfirmSendListener(this));
				builder.setNegativeButton("重新选择", new ReselectListener(this));
				builder.show();
			}else{
				activity.startSending();
			}
		}
	}

}
