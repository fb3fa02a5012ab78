/*
 * Shows the outgoing-call screen and asks CoreService to set up a call to the number in the intent
 * extras. onCreate builds the view and shows the callee's name, number and area, then
 * startCallRequest registers a reply receiver and hands a signed request bundle to the service.
 * handleBroadcast turns the reply into a handler message. On success it logs the call and starts
 * listening for ringing; on failure the screen closes after three seconds. CallStateListener and
 * LocalNameLookupTask report back through the same static handler, using the message codes
 * declared here.
 */
package com.zalteza.android.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telephony.aidl.phone.PhoneInterface;
import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;
import com.zalteza.android.service.CoreService;
import com.sqdh.tools.SignUtil;

import org.json.JSONObject;

public class CallScreenActivity extends KcBaseActivity {
    static final String TAG = "CallScreen";

    /**
     * These are message codes for the shared handler. MSG_FINISH and MSG_LOCAL_LOOKUP are
     * package-visible because CallStateListener and LocalNameLookupTask post them.
     */
    static final int MSG_FINISH = 0;
    private static final int MSG_CALL_OK = 1;
    private static final int MSG_CALL_FAILED = 2;
    static final int MSG_LOCAL_LOOKUP = 100;

    private TextView warmPromptView, callingText;
    private TextView callingName, callingNumber, callingLocal;
    private String calledName, localName;
    /**
     * Package-private because LocalNameLookupTask reads it from its own thread; showCallInfo
     * stores it without dashes.
     */
    String calledNumber;

    TelephonyManager telephonyManager;
    /**
     * Set by CallStateListener when it answers through the telephony service.
     */
    PhoneInterface phoneService;

    /**
     * Created with the activity but registered only in startListening, and unregistered in
     * endCall.
     */
    PhoneStateListener phoneStateListener = new CallStateListener(this);

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        Logger.info(TAG, "onCreate: bundle " + saved);

        // A non-null bundle means the activity is being recreated, so the screen closes at once
        // instead of sending a second call request.
        if (saved != null) {
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kc_call_screen);

            warmPromptView = (TextView) findViewById(R.id.warmPrompt);
            callingText = (TextView) findViewById(R.id.calling_text);
            callingName = (TextView) findViewById(R.id.calling_name);
            callingNumber = (TextView) findViewById(R.id.calling_number);
            callingLocal = (TextView) findViewById(R.id.calling_local);

            // Order matters: showCallInfo sets calledNumber, which startCallRequest sends and the
            // lookup thread reads.
            setupWindow();
            showCallInfo();
            startCallRequest();
        }
    }

    private void showCallInfo() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            calledNumber = b.getString("called_num");
            if (calledNumber != null)
                calledNumber = calledNumber.replaceAll("-", "");
            calledName = b.getString("called_name");
            localName = b.getString("local_name");
        }

        // Without a usable name, the number is shown in the name field; if the extras were
        // missing, both stay null.
        if (calledName == null || calledName.length() < 1) {
            calledName = calledNumber;
        }
        callingName.setText(calledName);

        if (calledNumber != null) {
            callingNumber.setText(calledNumber);
        }

        // The area lookup runs off the UI thread; its result comes back as MSG_LOCAL_LOOKUP and is
        // set in handleMessage.
        if (localName == null || "".equals(localName)) {
            new Thread(new LocalNameLookupTask(this)).start();
        } else {
            callingLocal.setText(localName);
        }
    }

    private void setupWindow() {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xff888888, 0xff000000 });
        gd.setDither(true);
        getWindow().setBackgroundDrawable(gd);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }

    private void startCallRequest() {
        // The account id and password come from Prefs. The password is sent only as SignUtil.sign
        // output, and the sign field is SignUtil.sign over the id followed by a fixed suffix.
        String kcid = Prefs.getString(ctx, "PREFS_ID_OF_KC");
        String pwd = Prefs.getString(ctx, "PREFS_PASSWORD_OF_KC");
        callingText.setText(R.string.callrequest);

        String pwdmd5 = SignUtil.sign(pwd);
        String sign = SignUtil.sign(kcid + "SIGN_SALT_PLACEHOLDER");
        Bundle bundle = new Bundle();
        // placeCall registers its receiver for this same action string.
        bundle.putString("action", "com.kc.logic.call");

        bundle.putString("kcid", kcid);
        bundle.putString("pwd", pwdmd5);
        bundle.putString("called_number", calledNumber);
        bundle.putString("sign", sign);
        placeCall(bundle);
    }

    private void placeCall(Bundle bundle) {
        Logger.info(TAG, "CallPhone()");
        // The receiver is registered before startService so that no reply can arrive before
        // something is listening.
        prepareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.call");
        broadcastReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
        registerReceiver(broadcastReceiver, filter);
        Intent callOut = new Intent(ctx, CoreService.class);
        callOut.putExtras(bundle);
        startService(callOut);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);

        // The reply is JSON in the msg extra; a result of "0" is success, and anything else shows
        // the reason field. A null or malformed reply, or a missing key, falls into the catch and
        // shows a fixed server-error message.
        String reply = intent.getStringExtra("msg");
        String result;

        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();

        String phoneNumber = Prefs.getString(ctx, "PREFS_PHONE_NUMBER");
        try {
        	JSONObject jsonobj = new JSONObject(reply);
            if (jsonobj.getString("result").equals("0")) { // request success
                msg.what = MSG_CALL_OK;
                // Listening starts only after a successful request, and it also arms the 15-second
                // auto-close.
                startListening();

                CallLogItem temp = new CallLogItem();
                temp.name = calledName;
                temp.number = calledNumber;
                temp.time = System.currentTimeMillis();
                temp.type = "2";
                temp.directCall = 1;
                // The call is logged locally, timestamped now, as soon as the request succeeds,
                // whatever happens to the call afterwards.
                CoreService.insertCallLogItem(ctx, temp);

                result = getString(R.string.callrequestok);
                // The saved own number is the format argument for the success text, or an empty
                // string when none is saved.
                result = (phoneNumber !=null && phoneNumber.length() > 0) ? String.format(result, phoneNumber) : String.format(result, "");
            } else {
                msg.what = MSG_CALL_FAILED;
                result = jsonobj.getString("reason");
            }
        } catch (Exception e) {
            msg.what = MSG_CALL_FAILED;
            result = "服务器错误!";
        }

        b.putString("result", result);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result;
        switch (msg.what) {
        // MSG_FINISH can come from the 15-second timer, from the 3-second failure delay, or from
        // CallStateListener when the phone rings.
        case MSG_FINISH:
            endCall();
            break;
        case MSG_CALL_OK:
            result = msg.getData().getString("result");
            callingText.setText(result);

            // On success the screen stays open, with the prompt visible, until MSG_FINISH arrives
            // or the back key is pressed.
            warmPromptView.setVisibility(View.VISIBLE);

            break;
        case MSG_CALL_FAILED:
            result = msg.getData().getString("result");
            callingText.setText(result);
            // The failure text stays visible for three seconds before the screen closes.
            handler.sendEmptyMessageDelayed(MSG_FINISH, 3 * 1000);
            break;
        case MSG_LOCAL_LOOKUP:
            result = msg.getData().getString("local");
            callingLocal.setText(result);
            break;
        }
    }

    private void endCall() {
        Logger.info(TAG, "finish");

        // telephonyManager is null until startListening runs, so after a failed request there is
        // nothing to unregister.
        if (telephonyManager != null) {
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (event.getKeyCode()) {
        // Back is consumed and goes through endCall, so the listener is unregistered before
        // finishing.
        case KeyEvent.KEYCODE_BACK:
            endCall();
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    public void startListening() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
        // Closes the screen after 15 seconds even if the phone never rings.
        handler.sendEmptyMessageDelayed(MSG_FINISH, 15 * 1000);
    }

    // answers the ringing call by simulating headset hook presses and a headset plug cycle
    void answerWithHeadsetKeys(Context context) {
        Logger.info(TAG, "answerRingingCall()");
        try {
            // Sends two headset-hook press-and-release pairs, then a headset-plugged and a
            // headset-unplugged broadcast. Each is an ordered broadcast that reaches only
            // receivers holding CALL_PRIVILEGED. An exception is logged and the remaining
            // broadcasts are skipped.
            Intent hookBtnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookBtnDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookBtnDown, "android.permission.CALL_PRIVILEGED");

            Intent hookBtnUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookBtnUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookBtnUp, "android.permission.CALL_PRIVILEGED");

            Intent hookBtnDown2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookBtnDown2.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookBtnDown2, "android.permission.CALL_PRIVILEGED");

            Intent hookBtnUp2 = new Intent(Intent.ACTION_MEDIA_BUTTON);
            hookBtnUp2.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookBtnUp2, "android.permission.CALL_PRIVILEGED");

            Intent headsetPluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
            // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime.
            // State 1 reports a plugged headset with a microphone, and state 0 below reports it
            // removed.
            headsetPluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);

            headsetPluggedIntent.putExtra("state", 1);
            headsetPluggedIntent.putExtra("microphone", 1);
            headsetPluggedIntent.putExtra("name", "Headset");
            context.sendOrderedBroadcast(headsetPluggedIntent, "android.permission.CALL_PRIVILEGED");

            Intent headSetUnPluggedintent2 = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetUnPluggedintent2
                    .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent2.putExtra("state", 0);
            headSetUnPluggedintent2.putExtra("microphone", 1);
            headSetUnPluggedintent2.putExtra("name", "Headset");
            context.sendOrderedBroadcast(headSetUnPluggedintent2, "android.permission.CALL_PRIVILEGED");

        } catch (Exception e) {
            Logger.error(TAG, "answerRingingCall(): " + e.getMessage());
        }
    }

}
