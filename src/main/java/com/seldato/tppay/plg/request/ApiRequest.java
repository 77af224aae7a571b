/*
 * Contract for one server call: its endpoint path, its JSON parameters, and send, which returns
 * the parsed response.
 */
package com.seldato.tppay.plg.request;

import com.seldato.tppay.plg.model.RespParam;

import org.json.JSONObject;

public interface ApiRequest {
	public RespParam send();
	public String getPath();
	public JSONObject buildParams();
}
