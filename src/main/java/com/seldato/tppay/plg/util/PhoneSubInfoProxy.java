/*
 * Reaches the hidden phone sub-info service for one SIM slot through reflection and calls its
 * methods by name. The constructor looks up the service binder and turns it into an interface
 * object, and invokeService then finds a public method on that object and invokes it. Every
 * failure silently leaves or returns null, so callers treat null as not available.
 */
package com.seldato.tppay.plg.util;

import android.os.IBinder;

import java.lang.reflect.Method;

final class PhoneSubInfoProxy {

	private Object subInfo;

	/**
	 * simIndex: 类型int，0:第一个卡槽；1:第二个卡槽
	 */
	public PhoneSubInfoProxy(final int simIndex) {
		// Any index other than 0 and 1 uses the first-slot service name.
		String serviceName = "iphonesubinfo";
		if (simIndex == 0) {
			serviceName = "iphonesubinfo";
		} else if (simIndex == 1) {
			serviceName = "iphonesubinfo2";
		}

		try {
			final Class<?> serviceManager = Class
					.forName("android.os.ServiceManager");
			final Method getService = serviceManager.getDeclaredMethod(
					"getService", String.class);
			getService.setAccessible(true);
			Object iBinder = getService.invoke(null, serviceName);
			// For slot 1, when the first lookup finds no service, it is retried under the
			// alternate name iphonesubinfo1.
			if (iBinder == null && simIndex == 1) {
				iBinder = getService.invoke(null, "iphonesubinfo1");
			}
			if (iBinder == null) {
				return;
			}

			final Class<?> iPhoneSubInfo = Class
					.forName("com.android.internal.telephony.IPhoneSubInfo$Stub");
			final Method asInterface = iPhoneSubInfo.getDeclaredMethod(
					"asInterface", IBinder.class);
			asInterface.setAccessible(true);
			this.subInfo = asInterface.invoke(null, iBinder);
		} catch (final Exception e) {
		}
	}

	public final Object invokeService(final String method,
			final Class[] classes, final Object[] args) {
		// Null means the constructor found no service or could not convert it.
		if (this.subInfo == null) {
			return null;
		}

		Method methodImpl;
		try {
			methodImpl = this.subInfo.getClass().getMethod(method,
					(classes != null) ? classes : new Class[0]);
			return methodImpl.invoke(this.subInfo, args);
		} catch (final Exception e) {
		}

		return null;
	}
}
