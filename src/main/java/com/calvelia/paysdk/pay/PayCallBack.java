/*
 * Carries a payment's outcome, as a code and a message, to the caller that passed it to
 * PayTool.payWork.
 */
package com.calvelia.paysdk.pay;

/**
 * 支付回调：code 0 为成功，其它为失败
 */
public interface PayCallBack {
	public void onResult(int code, String msg);
}
