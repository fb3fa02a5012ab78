/*
 * Runs a network diagnosis and uploads the result. The scan button is wired to NetTestStartClick,
 * and NetTestTask does the work off the UI thread: it writes device fields, the current time,
 * local addresses, the resolved addresses of a probe domain with a ping to each, and a ping to a
 * fixed host. The output goes through LogWriter into net.log on external storage, and LogUploader
 * then posts that file. The progress text shows a working message before the run, and afterwards a
 * thank-you message while the scan button is hidden.
 */
package com.zalteza.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hcsql.pp4shengqiandianhua.R;
import com.zalteza.android.AndroidVersion;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Prefs;
import com.sqdh.network.NetworkProbe;
import com.sqdh.network.NetworkProbeImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetTestActivity extends BaseActivity {

	/**
	 * Status line that NetTestTask updates before and after the run.
	 */
	TextView progressText;
	
	
	/**
	 * Hidden when a run finishes.
	 */
	Button scanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nettest);
		progressText = (TextView)findViewById(R.id.progress_text);
		scanButton = (Button)findViewById(R.id.scan_btn);
		scanButton.setOnClickListener(new NetTestStartClick(this));		
	}
	
	/**
	 * Builds one key=value line per Build field; if reading a field throws, the text gathered so
	 * far is returned with the error message appended.
	 */
	private String getDeviceInfo() {
				
		StringBuilder sb = new StringBuilder();
	    try {
	        sb.append("DEVICE=").append(android.os.Build.DEVICE).append("\n");
	        sb.append("MODEL=").append(android.os.Build.MODEL).append("\n");
	        sb.append("MANUFACTURER=").append(android.os.Build.MANUFACTURER).append("\n");
	        sb.append("SDK=").append(android.os.Build.VERSION.SDK_INT).append("\n");
	        sb.append("EABI=").append(android.os.Build.CPU_ABI).append("\n");
	    } catch (Throwable e) {
	        sb.append("dumpDeviceInformation error: ").append(e.getMessage()).append("\n");
	    }

	    return sb.toString();
	}
	
	/**
	 * Owns the log file for one run. open() must succeed first, because write() and close() use
	 * the writer it creates.
	 */
	class LogWriter {
		
		private String dirPath;
		private String fileName;
		private BufferedWriter writer;
		
		
		public LogWriter() {
			// The path is fixed at construction: external storage root, then AppConfig.baseDir,
			// then a "net" subfolder.
			dirPath = Environment.getExternalStorageDirectory().getPath() + AppConfig.baseDir + File.separator + "net";
			fileName = "net.log";
		}
		
		/**
		 * Creates the folder if it is missing and opens the file for overwriting, so each run
		 * replaces the previous log. Returns false, leaving writer null, when the file cannot be
		 * opened.
		 */
		public boolean open() {
			
			boolean success = false;
			try {				
				File dirFile = new File(dirPath);
				if( dirFile != null && !dirFile.exists()) {
					dirFile.mkdirs();
				}
				
				File file = new File(dirPath + File.separator + fileName);
				FileOutputStream fileOutputStream = new FileOutputStream( file );
				
				// With no charset given, OutputStreamWriter uses the platform default encoding.
				writer = new BufferedWriter( new OutputStreamWriter(fileOutputStream) );
				
				success = true;
			} catch( FileNotFoundException e ) {
				e.printStackTrace();				
			}
			
			return success;
			
		}
		
		/**
		 * Closing the BufferedWriter flushes its buffer, so buffered text reaches the file at the
		 * latest here.
		 */
		public boolean close() {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * IO errors are printed and swallowed, so one failed write does not stop the remaining
		 * probes.
		 */
		public boolean write(String string) {
			
			try {
				writer.write(string);
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			return false;
		}
		
		public String getFilePath() {
			return dirPath + File.separator + fileName;

		}
		
	}
	
	
	/**
	 * Sends a log file as the body of a single HTTP POST, with the user id in the query string.
	 */
	class LogUploader {
		
		String url = "http://logserver.example/getlog/Default.aspx";

		public boolean uploadLog(String filePath) {
					
			boolean result = false;
			
			// Falls back to the device uid when no PREFS_ID_OF_KC value is stored or the stored
			// value is empty.
			String uid = Prefs.getString(NetTestActivity.this, "PREFS_ID_OF_KC");
			if( uid == null || uid.length() <= 0 ) {
				uid = AndroidVersion.getDeviceUid(NetTestActivity.this);
			}
			try {
				
				BufferedInputStream inputstream = new BufferedInputStream(
						new FileInputStream(new File(filePath)));

				int bytesRead = -1;
				String uploadUrl = url + "?uid=" + uid;
				
				// Sets keep-alive off for the whole process, so this connection is not kept for
				// reuse.
				System.setProperty("http.keepAlive", "false");
				
				HttpURLConnection connection = (HttpURLConnection) (new URL(
						uploadUrl)).openConnection();

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");

				connection.setRequestProperty("content-type", "text/html");
				connection.connect();
				
				BufferedOutputStream outputstream = new BufferedOutputStream(
						connection.getOutputStream());
				
				byte[] buffer = new byte[1024];
				// Copies the file in 1024-byte chunks; read returns -1 at end of file, which ends
				// the loop.
				while ((bytesRead = inputstream.read(buffer)) > 0) {
					outputstream.write(buffer, 0, bytesRead);
					
				}
				
				inputstream.close();
				outputstream.flush();
				outputstream.close();
				// Only a 200 response counts as success; any exception above leaves result false.
				if( connection.getResponseCode() == HttpURLConnection.HTTP_OK ) result = true ;
				connection.disconnect();
				
			} catch (Exception e) {
				e.printStackTrace();

			}
			
			
			return result;
						
		}
	}
	
	
	/**
	 * Probes, logs and uploads in the background. Both return paths give null, so showResult only
	 * updates the UI.
	 */
	class NetTestTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			
			LogWriter logWriter = new LogWriter();
			// If the file cannot be opened, no probe or upload happens, but onPostExecute still
			// shows the completion text.
			if (!logWriter.open())
				return null;
			logWriter.write(getDeviceInfo() + "\n");
			Date now = new Date(); 
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String nowstr = dateFormat.format(now);
			logWriter.write("time: " + nowstr + "\n\n");

			NetworkProbe np = new NetworkProbeImpl();
			String[] localIps = np.getLocalAddresses();
			logWriter.write("LocalIp: \n");
			for(String ip : localIps) {
				logWriter.write("  " + ip + "\n");
			}
			logWriter.write("\n");
			
			String probeDomain = "mobile.example";
			logWriter.write(probeDomain + ": \n");
			// resolveAll may return null; then the domain heading is written with no addresses and
			// no pings.
			String[] ips = np.resolveAll(probeDomain);
			if( ips != null ) {
				for(String ip : ips) {
					logWriter.write("  " + ip + "\n");
				}
				logWriter.write("\n");
				for(String ip : ips) {
					   logWriter.write(np.ping(ip) + "\n");
				}
			}

			// The fixed.host system property, when set, replaces the built-in address as the ping
			// target.
			logWriter.write( np.ping(System.getProperty("fixed.host", "203.0.113.15")) + "\n");
			
			// Closed before the upload so that all buffered text is on disk when the file is read
			// back.
			logWriter.close();
			
			String filePath = logWriter.getFilePath();
			
			LogUploader uploader = new LogUploader();
			uploader.uploadLog(filePath);
			return null;
		}

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // onPreExecute runs on the UI thread before doInBackground starts.
	        progressText.setText("正在检测网络...");
	    }
	  
	    @Override  
	    protected void onPostExecute(Integer result) {  
	    	showResult(result);
	    }  
		
		/**
		 * Called from onPostExecute, so it runs on the UI thread and may touch the views.
		 */
		protected void showResult(Integer result) {
			super.onPostExecute(result);
			progressText.setText("检测完成，谢谢配合!");
			scanButton.setVisibility(View.GONE);

		}
		
	}

}
