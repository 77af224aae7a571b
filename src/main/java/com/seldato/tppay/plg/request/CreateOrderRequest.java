/*
 * Order-creation request: builds its ReqParam from the caller's cell location, fee code, provider,
 * price, pay type and reserve value, and adds those order fields to the common parameters before
 * BaseRequest.send posts them to the createOrder path.
 */
package com.seldato.tppay.plg.request;

import android.content.Context;
import android.util.Log;

import com.seldato.tppay.config.AppConfig;
import com.seldato.tppay.plg.model.ReqParam;

import org.json.JSONObject;

public class CreateOrderRequest extends BaseRequest {

	public CreateOrderRequest(Context context, int lac, int cid,
			String feeCode, String providerCode, long price, int pay_type,
			String reserve) {
		super(ReqParam.getInstance(context, lac, cid, feeCode, providerCode,
				price, pay_type, reserve));
	}

	@Override
	public String getPath() {
		return "/api/wypay/createOrder";
	}

	@Override
	public JSONObject buildParams() {
		JSONObject json = super.buildParams();
		try {
			json.put("lac", reqParam.getLac());
			json.put("cid", reqParam.getCid());
			json.put("feeCode", reqParam.getFeeCode());
			json.put("price", reqParam.getPrice());
			// This key uses an underscore, unlike the camel-case keys around it, so the
			// server-side name must match exactly.
			json.put("provider_code", reqParam.getProvider_code());
			json.put("pay_type", reqParam.getPay_type());
			json.put("bill_title", reqParam.getBill_title());
			json.put("bill_body", reqParam.getBill_body());
			json.put("price", reqParam.getPrice());
			json.put("linkId", reqParam.getLinkId());
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "", e);
		}
		return json;
	}
}
