/*
 * Dials the number passed in the start intent and can watch the call that follows. For a handsfree
 * call, it registers a phone-state receiver; when the call goes off-hook, that receiver turns the
 * speaker on at full voice-call volume and stops the service. For a repeat call, it starts a
 * thread that follows the radio logcat buffer. The static awaitingAnswer flag stays true until the
 * log shows the call answered, and while it is true, a call that drops is redialed with a fresh
 * watch thread.
 */
package com.zalteza.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 * 通话监听服务
 * 
 */
public class PhoneListenerService extends Service {

	private PhoneStateReceiver phoneStateReceiver = null;
	public String phoneNumber = "";
	/**
	 * The flag is static, so the service and every watch thread share it. Each start sets it from
	 * the "isRepeat" extra, and a watch clears it when the call is answered.
	 */
	public static boolean awaitingAnswer = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (phoneStateReceiver != null) {
			unregisterReceiver(phoneStateReceiver);
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		phoneNumber = intent.getStringExtra("phoneNUM");
		boolean isRepeat = intent.getBooleanExtra("isRepeat", false);
		boolean isHandsfree=intent.getBooleanExtra("isHandsfree", false);

		// 免提时监听通话状态
		if (isHandsfree && phoneStateReceiver == null) {
			// The receiver is registered only for handsfree calls, and only once, so it may stay
			// null; onDestroy checks for null before unregistering.
			phoneStateReceiver = new PhoneStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			registerReceiver(phoneStateReceiver, intentFilter);
		}

		dialNumber(phoneNumber);

		// 未接通时重复拨打：监听通话状态，接通前awaitingAnswer为true
		awaitingAnswer = isRepeat;
		if (isRepeat) {
			new CallStateWatchThread().start();
		}

		// With START_NOT_STICKY, the system does not recreate the service after it is killed, so
		// onStartCommand is not called again with a null intent.
		return START_NOT_STICKY;
	}

	private void dialNumber(String phone) {
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phone));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);
	}

	/* Change the audio modes according to call state */
	void setSpeakerMode(boolean isSpeakerOn) {
		AudioManager audioermanager;
		audioermanager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int current = audioermanager
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		audioermanager.setMode(AudioManager.MODE_IN_CALL);
		// The speaker and volume change only when the wanted state differs from the current one.
		// Turning the speaker on raises the voice-call volume to its maximum. Flags 0 means no
		// volume panel is shown.
		if (!(audioermanager.isSpeakerphoneOn()) && true == isSpeakerOn) {
			audioermanager.setSpeakerphoneOn(true);
			audioermanager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					audioermanager
							.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
					0);

		} else if ((audioermanager.isSpeakerphoneOn()) && (false == isSpeakerOn)) {
			audioermanager.setSpeakerphoneOn(false);
			audioermanager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					current, 0);

		}
	}

	class CallStateWatchThread extends Thread {
		public void run() {
			watchCallState();
		}
	}

	/**
	 * Follows the radio log and stops when the stream ends, when a call that was off-hook at the
	 * start goes idle (redialing it while awaitingAnswer), after 5 minutes, or
	 * when ACTIVE follows a valid ring. The time limit is checked only when a line arrives. A log
	 * that can't be read ends the watch at once.
	 */
	private void watchCallState() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The state is read once, before the log is followed. The hang-up check compares the live
		// state against it, so only a call that was already off-hook when the watch began can take
		// the redial path.
		int initialCallState = telephonyManager.getCallState();

		java.lang.Process logcat = null;
		try {
			logcat = Runtime.getRuntime().exec(
					"logcat -v time -b radio");
			InputStream logcatOut = logcat.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(
					logcatOut);
			BufferedReader reader = new BufferedReader(inputStreamReader);

			long beginWaitingTime = System.currentTimeMillis();
			long dialingTime = 0;
			boolean isRinging = false;
			boolean validRing = false;
			String line = "";

			while (true) {
				line = reader.readLine();

				if (line == null)
					break; // 可能 logcat 出了问题，及时脱离循环

				// 初始状态为通话中，现在已挂断
				if (initialCallState == TelephonyManager.CALL_STATE_OFFHOOK
						&& telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					if (awaitingAnswer) {
						// 未接通：重拨并监听这次拨打
						dialNumber(phoneNumber);
						new CallStateWatchThread().start();
					}
					break;
				}

				// 1000 * 60 * 5 = 300000 ms, so a line that arrives 301 seconds after the start
				// ends the watch.
				if (System.currentTimeMillis() - beginWaitingTime > 1000 * 60 * 5) // 等待 5 分钟，还没通上电话，防止异常
					break; // 脱离循环

				if (line.contains("GET_CURRENT_CALLS")
						&& line.contains("DIALING")) // DIALING 是拨出电话后第一个状态
				{
					// DIALING records the dial time unless a ring was already seen and a time
					// exists. So a DIALING line after ALERTING keeps the first dial time.
					if (isRinging == false || dialingTime == 0) // 如果振铃在先，只在第一次时记录拨出时间
					{
						dialingTime = System.currentTimeMillis();
						isRinging = false;
					}
				} else if (line.contains("GET_CURRENT_CALLS")
						&& line.contains("ALERTING") && validRing == false) // ALERTING 表示正在振铃
				{
					long timeAfterDialing = System.currentTimeMillis()
							- dialingTime;
					isRinging = true;

					// 拨出后 1500 毫秒到 20 秒之间判断为有效振铃
					if (timeAfterDialing > 1500 && timeAfterDialing < 20 * 1000)
						validRing = true;
				} else if (line.contains("GET_CURRENT_CALLS")
						&& line.contains("ACTIVE") && validRing == true) {
					awaitingAnswer = false;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 结束监听时关掉logcat进程及其输出
			if (logcat != null)
				logcat.destroy();
		}
	}

	class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
				// 如果是去电
				((TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE)).getCallState();
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("phone", "TelephonyManager.CALL_STATE_RINGING: 1");
					break;
				// When the call goes off-hook, the speaker is turned on and the service stops
				// itself; onDestroy then unregisters this receiver.
				case TelephonyManager.CALL_STATE_OFFHOOK:
					setSpeakerMode(true);
					Log.i("phone", "TelephonyManager.CALL_STATE_OFFHOOK: 2");
					stopSelf();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i("phone", "TelephonyManager.CALL_STATE_IDLE: 0");

					break;
				}
			}
		}
	}
}
