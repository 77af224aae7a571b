/*
 * Receives a payment's success or failure from WyzfTPPay, keyed by linkId.
 */
package com.seldato.tppay.plg.pay;

public interface PayResultListener {

	public void onSuccess(String linkId);
	
	public void onFailed(String linkId);
	
}
