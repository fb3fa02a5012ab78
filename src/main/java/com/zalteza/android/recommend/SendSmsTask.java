package com.zalteza.android.recommend;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;

class SendSmsTask implements Runnable {

	final RecommendMain activity;

    SendSmsTask(final RecommendMain activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
    	// Rebuilds the same text RecommendMain displays.
    	String friendRecommendstring = activity.getString(R.string.friendrecomandSms);
    	String sms = friendRecommendstring + "注册地址http://invite.example/d/?u=" + Prefs.getValue(activity.context, "PREFS_ID_OF_KC");
    	// SMS sending and the bounty request share one try, so an SMS failure skips the bounty
    	// request and posts errorWhat.
    	try {
			//发送推荐短信
			activity.sendSms(sms);
			//向服务器提交赏金请求
			activity.sendBountyRequest();
		}catch (Exception e) {
			e.printStackTrace();
			Logger.error("异常", "RecommendMain.java --Exception--" + e.getMessage());
			RecommendMain.handler.sendEmptyMessage(activity.errorWhat);
		}
	}

}
