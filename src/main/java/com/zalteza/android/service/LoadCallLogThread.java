/*
 * Imports the system call log through CoreService, marks it as loaded in Prefs and then fills area
 * names. On models whose name starts with "meizu", "M9" or "MX", the flag is set only when
 * callLogGroups is non-empty, so an empty import there leaves the flag unset.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.os.Build;

import com.zalteza.android.base.Prefs;

//加载系统通话记录线程
class LoadCallLogThread extends Thread {
	private final CoreService coreService;
	private final Context context;

	LoadCallLogThread(CoreService coreService, Context context) {
		super();
		this.coreService = coreService;
		this.context = context;
	}

	public void run() {
		String model = Build.MODEL;
			
			coreService.importSysCallLog(context);
			
				// 魅族机型只有加载到通话记录时才记为已加载
				if (model.startsWith("meizu") || model.startsWith("M9")|| model.startsWith("MX"))
				{
					if (CoreService.callLogGroups.size() > 0)
					Prefs.putBoolean(context, "LoadedSysCallLog", true);
				} else 
				{
					Prefs.putBoolean(context, "LoadedSysCallLog", true);
				}
			

			coreService.fillCallLogAreaNames(context);
		}
}
