/*
 * Runs an update download off the calling thread: it posts the start state to the manager's
 * handler, then downloads.
 */
package com.zalteza.android.base;

class DownloadThread extends Thread {  
    final UpdateManager manager;
    final String url;
    
	DownloadThread(UpdateManager manager, String address) {
		url = address;
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.handler.sendEmptyMessage(UpdateManager.stateStart);
		manager.downloadApk(url);
	}
}
