/*
 * Static navigation helpers. They build intents for the callback call screen and the bill-query
 * web page, and render message text as clickable HTML. Every launch goes through the private
 * startActivity, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, so service
 * or application contexts can also open screens.
 */
package com.zalteza.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sqdh.tools.SignUtil;
import com.zalteza.android.activity.KcHtmlActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.phone.CallScreenActivity;

import lib.util.url.ServerUrlBuilder;

/**
 * 页面跳转：回拨呼叫页面、话单查询页面，及消息文字的显示
 */
public class AppNavigator {

	/**
	 * 打开回拨呼叫页面；localName为已知的归属地，为空时呼叫页面自己查询
	 */
	public static boolean dialContact(String name, String number,
			String localName, Context context) {
		// Always returns true. The three values travel as the extras called_num, called_name and
		// local_name.
		Intent intent = new Intent(context, CallScreenActivity.class);
		intent.putExtra("called_num", number);
		intent.putExtra("called_name", name);
		intent.putExtra("local_name", localName);
		startActivity(context, intent);
		return true;
	}

	// 自动登录后打开话单查询页面
	public static void openBillQuery(Context context) {
		String kcId = Prefs.getString(context, "PREFS_ID_OF_KC");
		// Only the digested password goes into the URL. The key is the digest of kcId, the
		// digested password and targetUrl concatenated in that order, so changing any part or the
		// order changes the key.
		String pwd = SignUtil.digest(Prefs.getString(context, "PREFS_PASSWORD_OF_KC"));
		String targetUrl = ServerUrlBuilder.build("/bill");
		String url = "http://wap.example/autoLogin.php?kcId=" + kcId + "&pass=" + pwd
				+ "&targetUrl=" + targetUrl + "&key=" + SignUtil.digest(kcId + pwd + targetUrl)
				+ "&encode=64&partner=" + AppConfig.appName;
		Intent intent = new Intent(context, KcHtmlActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "话单查询");
		// The flag extra is the string "false", not a boolean.
		intent.putExtra("flag", "false");
		startActivity(context, intent);
	}

	public static void openBillLogin(Context context) {
		// Same as openBillQuery; no separate login step happens here.
		openBillQuery(context);
	}

	// 以HTML显示消息内容（可点链接），并显示其所在的视图
	public static void bindText(TextView textView, View container, String text) {
		// Null text is shown as an empty string instead of being passed to Html.fromHtml.
		// LinkMovementMethod makes the links in it clickable.
		textView.setText(Html.fromHtml(text == null ? "" : text));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		container.setVisibility(View.VISIBLE);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
