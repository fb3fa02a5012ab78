/*
 * Callback for a switch change; it receives the new on or off state.
 */
package com.zalteza.android.view;

/**
 * 开关监听
 * 
 */
public interface ToggleCallback {
	void onToggle(boolean isOn);
}
