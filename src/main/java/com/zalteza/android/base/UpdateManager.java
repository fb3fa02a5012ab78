/*
 * Downloads an APK over HTTP on a background thread and then asks the system to install it.
 * startDownload starts a DownloadThread, which posts the start state and calls downloadApk. That
 * method streams the response to a file, reports progress and errors as Messages through the
 * handler, and then launches an install view intent. The dialog methods work on the UI side:
 * showProgressDialog creates the dialog, and showErrorDialog dismisses it before showing the
 * error. The progress format and totalSizeKb are package-visible so the handler can read them.
 */
package com.zalteza.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager { 
	Context context = null; 

	/**
	 * Values placed in Message.what by this class and by DownloadThread.
	 */
	static final int stateStart = 0;
	static final int stateProgress = 1;
	static final int stateError = 2;
	
	private String savePath = "";
	/**
	 * Default file name, kept when the URL ends in a slash; because it is a field, a name taken
	 * from one download carries over into the next call.
	 */
	private String fileName = "kc2011.apk";
	private boolean useExternalStorage = true;
	
	private final String titleText = "更新";
	private final String loadingMessage = "正在取得文件大小...";
	final String progressFormat = "总计%s K,已经下载了%s K";
	private final String errorPrefix = "下载出错了，请看出错信息：";	
	
	/**
	 * Download size in kilobytes, replaced from Content-Length when that header is present.
	 */
	int totalSizeKb = 1000;
	
	ProgressDialog progressDialog = null;
	
	/** 
	     * 新开线程下载 
	     *  
	     * @param address 
	     */
	    public void startDownload(String address) {  
	    	DownloadThread thread = new DownloadThread(this, address);
	    	thread.start();
	    }
		
		/**
		 * Field initialisers run before the constructor body, so the handler exists before any
		 * download can start.
		 */
		Handler handler = new UpdateHandler(this);
	    
	    public UpdateManager(Context ctx) { 
	        this.context = ctx;
	        
	    } 

	    /**
	     * Stores the new dialog in progressDialog, which is the one showErrorDialog dismisses.
	     */
	    public void showProgressDialog()
	    {
	      //创建ProgressDialog对象
	      progressDialog = new ProgressDialog(context);  
	  
	      // 设置进度条风格，风格为长形，有刻度的
	      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	  
	      // 设置ProgressDialog 标题
	      progressDialog.setTitle(titleText);
	  
	      // 设置ProgressDialog提示信息
	      progressDialog.setMessage(loadingMessage);
	  
	      // 让ProgressDialog显示
	      progressDialog.show();
	    }

	    /** 
	     * 发送下载进度更新信息 
	     *  
	     * @param downloadBytes 
	     */
	    public void sendProgress(int downloadBytes) {  
	    	Message message = new Message();
			// 将下载的进度封装起来，发送到主线程中
			Bundle data = new Bundle();
			data.putInt("rate", downloadBytes);
			message.what = stateProgress;
			message.setData(data);
			handler.sendMessage(message);
	    }
	    
	    /** 
	     * 显示下载出错信息
	     *  
	     * @param message 
	     */
	    public void showErrorDialog(String message) {  
	    	// 关闭ProgressDialog
			if (progressDialog != null)
				progressDialog.dismiss();
			
			// Failures while building or showing the error dialog are only printed, so reporting
			// an error never throws back into the caller.
			try {
				 ErrorDialog errorDialog = new ErrorDialog(context);	  
				  
			    errorDialog.show(titleText, errorPrefix + message);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	    }

	    
	    /** 
	     * 发送下载出错信息
	     *  
	     * @param errorMessage 
	     */
	    public void sendErrorMessage(String errorMessage) {  
	    	// 将出错信息封装起来发送到主线程
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("erormsg", errorMessage);
			message.what = stateError;
			message.setData(data);
			handler.sendMessage(message);
	    }
	    


	    /** 
	     * 下载APK 
	     *  
	     * @param urlStr 
	     */
	    public void downloadApk(String urlStr) {  
	    	// A null URL, or one shorter than two characters, is reported as an error message
	    	// instead of being thrown.
	    	if(urlStr == null || urlStr.length() < 2)
			{
	    		sendErrorMessage("Http address null!");
	    		return;
			}
	    	
	    	// 获取下载的文件名
			int lastSplitAddress = urlStr.lastIndexOf("/");
			if (lastSplitAddress >= 0 && lastSplitAddress != urlStr.length() - 1)
				fileName = urlStr.substring(lastSplitAddress + 1);
	    	
	    	savePath = Environment.getExternalStorageDirectory().getPath() + AppConfig.downloadDir;
	    	Logger.info("updateAPK", "1 path=" + savePath + fileName);
	    	File dirFile = new File(savePath);
			// If the download directory is missing and cannot be created, the app's private files
			// directory is used instead, and the write switches to openFileOutput.
			if (!dirFile.exists())
				if (!dirFile.mkdirs()) {
					// 目录创建失败时下载到内部存储中
					useExternalStorage = false;
					savePath = context.getFilesDir().getPath();
				}
			
			if(savePath == null || "".equals(savePath))
			{
	    		sendErrorMessage("无法取得保存apk的路径");
	    		return;
			}
			
			savePath = savePath + "/";	
			
	    	// In the fallback case this path is the files directory plus the name, which is the
	    	// same file openFileOutput writes, so installApk receives the matching path either
	    	// way.
	    	File apkFile = new File(savePath + fileName);
	    	Logger.info("updateAPK", "2 path=" + savePath + fileName);
	    	try {  
	            URL url = new URL(urlStr);  
	            try {  
	                HttpURLConnection http = (HttpURLConnection) url.openConnection();
	                
	                InputStream is = http.getInputStream();  

	                FileOutputStream fos;  	                
	                // 建立fileOutputStream
	                if (!useExternalStorage) {
	                	Logger.info("updateAPK", "user priavte,=" + fileName);
	                	fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
	    			} else {
	    				Logger.info("updateAPK", "user sd card,=" + apkFile);
	    				fos = new FileOutputStream(apkFile);                
	    			}
	                byte buffer[] = new byte[256];  
	                int readSize = 0;  
	                int readAllSize = 0;  
	                
	                http.connect();
	                
	                // Only responses below 400 are read. The body goes through a 256-byte buffer
	                // and each chunk sends a progress message, so a 1 MB file posts at least 4096
	                // progress messages after the initial zero.
	                if(http.getResponseCode() < 400) {  
                    	// Integer division truncates, so a Content-Length of 1536 gives 1 KB and
                    	// 2097152 gives 2048.
                    	String length = http.getHeaderField("Content-Length");
                    	// 分块传输时没有长度，保留默认值
                    	if (length != null)
                    		totalSizeKb = Integer.parseInt(length)/1024;                    	
                    	sendProgress(0);
                    	
		                while ((readSize = is.read(buffer)) != -1) {  
		                    fos.write(buffer, 0, readSize);  
		                    readAllSize += readSize; 
		                    sendProgress(readAllSize);
		                }  
	                }
	                
		            // 发送完成消息到主线程
	                http.disconnect();  
	                fos.close();  
	                is.close();  
	                
	                // This value is negative, so it cannot be confused with a byte count, which
	                // never drops below zero.
	                sendProgress(-8888);
	                installApk(apkFile);
	            } catch (IOException e) {  
	                // Failures while opening, reading or writing are reported with this generic
	                // text, not the exception's own message.
	                e.printStackTrace();
	                sendErrorMessage("IOException!");
	            }  
	        } catch (MalformedURLException e) {  
	            e.printStackTrace();  
	            sendErrorMessage("MalformedURLException!");
	        }  	
	    }
	    
	    /** 
	     * 安装app文件
	     *  
	     * @param apkFile
	     */
	    public void installApk(File apkFile) {
	    	Logger.info("OpenFile", apkFile.getPath());

	        Intent intent = new Intent();

	        // 执行动作
	        intent.setAction(Intent.ACTION_VIEW);
	        // 执行的数据类型
	        intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
	        // Starting an activity from a context that is not an Activity requires a new task, and
	        // this context may be any Context.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        try {
	        	context.startActivity(intent);
	        } catch (Exception e) {
	            // no application to handle
	        	e.printStackTrace();
	        }
	        
	    }
}
