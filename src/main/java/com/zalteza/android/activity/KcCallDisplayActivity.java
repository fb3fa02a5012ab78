/*
 * Caller display service screen. Every action sends a request to com.kc.logic.openservice with a
 * type of state, open, cancel or stop, and stores that type in requestType so the single onReceive
 * handler knows how to present the reply. A state query runs on creation; OperateConfirmListener
 * submits a chosen type after a confirmation dialog.
 */
package com.zalteza.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;

import org.json.JSONObject;

/**
 * 来电显示业务: 查询状态, 开通, 取消自动续订, 停用
 */
public class KcCallDisplayActivity extends KcBaseActivity {

	enum CallDisplayOperate {
		OPERATE_OPEN, OPERATE_CANCEL, OPERATE_STOP
	}

	CallDisplayOperate operate;
	TextView stateText;
	private String requestType;// 当前请求: state/open/cancel/stop

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_call_display);
		setPageTitle("来电显示");
		showBackButton();
		stateText = (TextView) findViewById(R.id.call_display_state);
		stateText.setOnClickListener(new CallDisplayStateClickListener(this));
		findViewById(R.id.call_display_open).setOnClickListener(
				new CallDisplayOpenClickListener(this));
		findViewById(R.id.call_display_cancel).setOnClickListener(
				new CallDisplayCancelClickListener(this));
		findViewById(R.id.call_display_stop).setOnClickListener(
				new CallDisplayStopClickListener(this));
		stateText.setText(R.string.get_state);
		refreshState();
	}

	/** 查询业务状态 */
	void refreshState() {
		request("state");
	}

	/**
	 * Resolves the string resource ids for title and message and shows a confirm dialog with fixed
	 * OK and Cancel labels.
	 */
	void showConfirm(int title, int message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		showConfirmDialog(getString(title), getString(message), "确定", "取消",
				okListener, cancelListener);
	}

	/** 确认后提交操作 */
	class OperateConfirmListener implements DialogInterface.OnClickListener {
		final String type;

		OperateConfirmListener(String type) {
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog closes and progress appears before the request; onReceive hides the
			// progress when a reply arrives.
			dialog.dismiss();
			showProgress("正在提交请求,请稍候...");
			request(type);
		}
	}

	private void request(String type) {
		// Stored before sending because the reply carries only the JSON; only the latest type is
		// kept, so each reply is read according to the most recent request.
		requestType = type;
		Bundle bundle = accountParams("com.kc.logic.openservice");
		bundle.putString("type", type);
		sendRequest(bundle);
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		hideProgress();
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			// Any result other than "0" is a refusal: a state query puts the reason in the status
			// text, while other types show it as a toast and leave the status text unchanged.
			if (!"0".equals(json.getString("result"))) {
				if ("state".equals(requestType))
					stateText.setText(json.optString("reason"));
				else
					toast.showToast(json.optString("reason"), Toast.LENGTH_SHORT);
				return;
			}
			String state = json.optString("state");
			String validTime = json.optString("validtime");
			// State "1" is active, "2" active with auto-renewal cancelled, anything else,
			// including a missing field, not active; for example state "2" shows the
			// cancelled-renewal text followed by validtime.
			stateText.setText("1".equals(state) ? "已开通，有效期至" + validTime
					: "2".equals(state) ? "已开通(已取消自动续订)，有效期至" + validTime
							: "未开通");
			if (!"state".equals(requestType)) {
				toast.showToast(operate == CallDisplayOperate.OPERATE_OPEN ? "开通成功！"
						: operate == CallDisplayOperate.OPERATE_CANCEL ? "已取消自动续订！"
								: "已停用来电显示！", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			// Reached when the reply cannot be parsed or has no result field; the text invites a
			// tap on the status view to query again.
			stateText.setText("请求失败，点击重新获取状态");
		}
	}
}
