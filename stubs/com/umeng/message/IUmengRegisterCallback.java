// Stand-in for com.umeng.message.IUmengRegisterCallback of the Umeng push SDK (not served by any
// registry): told the registration id once the device is registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
	public void onRegistered(String registrationId);
}
