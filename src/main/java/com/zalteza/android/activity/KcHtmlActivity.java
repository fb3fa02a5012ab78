/*
 * Web page screen whose title, address and flag come from the starting intent. HtmlWebViewClient
 * receives this activity and the flag, and buttonBar is package-visible so other classes in the
 * package can control it. The two bottom buttons go to offers and recharge.
 */
package com.zalteza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

/**
 * 网页显示页面: 标题为title, 加载url, flag为"true"时页面加载完显示底部按钮
 */
public class KcHtmlActivity extends KcBaseActivity {
	View buttonBar;// 底部按钮栏(优惠活动, 立即充值)
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_html);
		Intent intent = getIntent();
		setPageTitle(intent.getStringExtra("title"));
		showBackButton();
		buttonBar = findViewById(R.id.html_button_bar);
		findViewById(R.id.html_favourable).setOnClickListener(
				new FavourableClickListener(this));
		findViewById(R.id.html_recharge).setOnClickListener(
				new NetPhoneTabClickListener(this));
		webView = (WebView) findViewById(R.id.html_webview);
		webView.setWebViewClient(new HtmlWebViewClient(this, intent
				.getStringExtra("flag")));
		// Loading starts only after the client is attached, so its callbacks see this first page
		// too.
		webView.loadUrl(intent.getStringExtra("url"));
	}
}
