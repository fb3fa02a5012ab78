/*
 * Parses the free-time query response for the dial screen. On HTTP success the body is read as
 * JSON. Result 0 with a positive free_seconds is forwarded to the activity's handler as message 4,
 * carrying the value under "freetime". Any other result only logs the reason. Parse errors and
 * HTTP failures are printed and otherwise dropped, so the handler receives nothing in those cases.
 */
package com.zalteza.android.activity;

import android.os.Bundle;
import android.os.Message;

import com.zalteza.android.base.Logger;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

class DialResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    final DialActivity dialActivity;

    DialResponseHandler (DialActivity dialActivity)
    {
        super();
        this.dialActivity = dialActivity;
    }

    @Override
    public void onSuccess (int statusCode, Header[] headers, byte[] responseBody)
    {
        try
        {
            JSONObject json = new JSONObject(new String(responseBody));
            int result = json.getInt("result");
            switch (result)
            {
            case 0:
                long freeTime = json.getLong("free_seconds");
                // A free time of zero or less sends no message, so the handler only ever receives
                // positive values, for example 120 seconds.
                if(freeTime>0){
                Message msg = dialActivity.handler.obtainMessage();
                msg.what = 4;
                Bundle data = new Bundle();
                data.putLong("freetime", freeTime);
                msg.setData(data);
                dialActivity.handler.sendMessage(msg);}
                break;
                

            default:
                Logger.info("KcDialActivity", json.getString("reason"));
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure (int statusCode, Header[] headers,
            byte[] responseBody, Throwable error)
    {
        error.printStackTrace();
    }

}
