/*
 * Reports a bill's outcome: builds ReqParam from the bill number and result code and sends them
 * with the common device fields to the resultCall path.
 */
package com.seldato.tppay.plg.request;

import android.content.Context;
import android.util.Log;

import com.seldato.tppay.config.AppConfig;
import com.seldato.tppay.plg.model.ReqParam;

import org.json.JSONObject;

public class ResultCallRequest extends BaseRequest {

	public ResultCallRequest(Context context, String bill_no, int bill_result) {
		super(ReqParam.getInstance(context, bill_no, bill_result));
	}

	@Override
	public String getPath() {
		return "/api/wypay/resultCall";
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = super.buildParams();
		try {
			// These two keys are the only fields added on top of the common device set.
			json.put("bill_no", reqParam.getBill_no());
			json.put("bill_result", reqParam.getBill_result());
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "", e);
		}
		return json;
	}
}
