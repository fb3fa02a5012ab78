/*
 * Stand-in for the hidden telephony AIDL interface (com.android.internal.telephony.ITelephony,
 * here named com.telephony.aidl.phone.PhoneInterface) that old platforms exposed through
 * ServiceManager. Stub.asInterface(IBinder) wraps the binder; answerRingingCall() is not
 * available to apps, so it throws RemoteException and the caller falls back to its other way.
 */
package com.telephony.aidl.phone;

import android.os.IBinder;
import android.os.RemoteException;

public interface PhoneInterface {

	void answerRingingCall() throws RemoteException;

	abstract class Stub implements PhoneInterface {
		public static PhoneInterface asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			return new PhoneInterface() {
				public void answerRingingCall() throws RemoteException {
					throw new RemoteException("answerRingingCall is not available to apps");
				}
			};
		}
	}
}
