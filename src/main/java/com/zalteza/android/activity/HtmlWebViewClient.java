/*
 * Drives page progress for KcHtmlActivity's web view. Every page start logs the URL, shows a
 * progress message and launches a HtmlPageRunnable on a new thread. Every page finish hides the
 * progress and, when the flag passed in is "true", reveals the activity's button bar. Clicked
 * links load in this same view.
 */
package com.zalteza.android.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalteza.android.base.Logger;

/**
 * @fileName ：HtmlWebViewClient.java
 * @Description ：WebViewClient的一些基本处理
 */
class HtmlWebViewClient extends WebViewClient
{
    final String showButtonBar;
    final KcHtmlActivity htmlActivity;

    HtmlWebViewClient (KcHtmlActivity htmlActivity, String showButtonBar)
    {
        super();
        this.htmlActivity = htmlActivity;
        this.showButtonBar = showButtonBar;
    }

    @Override
    public void onPageFinished (WebView view, String url)
    {
        super.onPageFinished(view, url);
        // Any exception here, including one from a null flag, is only printed, and the button bar
        // then stays as it was.
        try
        {
            htmlActivity.hideProgress();
            // The button bar appears only when the flag equals "true".
            if (this.showButtonBar.equals("true"))
            {
                htmlActivity.buttonBar.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading (WebView view, String url)
    {
        Logger.info("KcHtmlActivity", url);
        // Returning true after loadUrl tells the WebView the navigation was handled here, and the
        // new load passes through onPageStarted again.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted (WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        Logger.info("KcHtmlActivity", url);
        try
        {
            htmlActivity.showProgress("正在加载页面，请稍候...");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        new Thread(new HtmlPageRunnable(this)).start();
    };
}
