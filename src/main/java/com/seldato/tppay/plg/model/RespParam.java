/*
 * Holds the server's reply to an order-creation request: a result code, a confirmation flag and,
 * on success, the created order.
 */
package com.seldato.tppay.plg.model;

import java.io.Serializable;

public class RespParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 200 means an order was made; PayThread sets 500 itself when the request returns nothing.
	 */
	private int resultCode;
	private int beConfirm;
	private Order order;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getBeConfirm() {
		return beConfirm;
	}

	public void setBeConfirm(int beConfirm) {
		this.beConfirm = beConfirm;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
