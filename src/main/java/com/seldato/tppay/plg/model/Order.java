/*
 * Read-only record of one order from the gateway's createOrder reply. It has getters but no
 * setters and no constructor that takes values, so its fields change only when they are filled
 * from outside. It is Serializable and has a fixed serialVersionUID.
 */
package com.seldato.tppay.plg.model;

import java.io.Serializable;

/**
 * Order in the gateway's reply. BaseRequest fills each field from the JSON key of the same name.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bill_no;
	private long bill_fee;
	private String bill_title;
	private String bill_body;
	private String bill_create_ip;
	private int pay_type;
	private String notify_url;
	private String return_url;
	private String linkId;
	/**
	 * A JSON text whose payinfo entry is what the wallet is given: WeChat's request fields as
	 * JSON, or Alipay's order string. WyzfTPPayTest checks the WeChat case against the PayReq that
	 * is sent.
	 */
	private String parent_rt_str;

	public String getBill_no() {
		return bill_no;
	}

	public long getBill_fee() {
		return bill_fee;
	}

	public String getBill_title() {
		return bill_title;
	}

	public String getBill_body() {
		return bill_body;
	}

	public String getBill_create_ip() {
		return bill_create_ip;
	}

	public int getPay_type() {
		return pay_type;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getReturn_url() {
		return return_url;
	}

	public String getLinkId() {
		return linkId;
	}

	public String getParent_rt_str() {
		return parent_rt_str;
	}
}
