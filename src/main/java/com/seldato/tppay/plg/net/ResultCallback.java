/*
 * Callback pair for reporting either a success value or an error message.
 */
package com.seldato.tppay.plg.net;

public interface ResultCallback {
	void onSuccess(String url);

	void onFailure(String error);
}
