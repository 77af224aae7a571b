/*
 * Template for encrypted JSON requests: subclasses supply getPath and extend buildParams, while
 * send encrypts the parameters, posts them to the configured server and maps the decrypted reply
 * onto RespParam. The reply is mapped by reflection, each declared field being filled from the
 * JSON key of the same name, with nested objects and lists built recursively. Failures at any
 * stage are logged and turned into a null result, so callers must null-check what send returns.
 */
package com.seldato.tppay.plg.request;

import android.util.Log;

import com.seldato.tppay.config.AppConfig;
import com.seldato.tppay.plg.net.HttpUtil;
import com.seldato.tppay.plg.model.Order;
import com.seldato.tppay.plg.model.ReqParam;
import com.seldato.tppay.plg.model.RespParam;
import com.seldato.tppay.plg.util.CommonUtils;
import com.seldato.tppay.plg.util.DesUtil;
import com.seldato.tppay.plg.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements ApiRequest {
	/**
	 * Shared with subclasses, whose buildParams read their extra values from it.
	 */
	protected ReqParam reqParam;

	public BaseRequest(ReqParam reqParam) {
		this.reqParam = reqParam;
	}

	/**
	 * Puts the common device and app identifiers; subclasses call super and add their own keys. A
	 * failing put is logged and the partly filled object is still returned.
	 */
	public JSONObject buildParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", reqParam.getImei());
			json.put("imsi", reqParam.getImsi());
			json.put("iccid", reqParam.getIccid());
			json.put("netType", reqParam.getNetType());
			json.put("appCode", reqParam.getAppCode());
			json.put("packCode", reqParam.getPackCode());
			json.put("sdkVersion", reqParam.getSdkVersion());
			json.put("packageName", reqParam.getPackageName());
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "param transfer fail", e);
		}
		return json;
	}

	public RespParam send() {
		try {
			// buildParams runs twice, once for this log line and once inside encryptedParams, so
			// it must have no side effects.
			Logger.logInfo("AbstarctReq connToAccess", buildParams().toString());
			HttpUtil httpClient = new HttpUtil(AppConfig.getServerUrl()
					+ getPath(), encryptedParams());
			String response = httpClient.post();
			return parseResponse(RespParam.class, response);
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "请求失败", e);
			return null;
		}
	}

	/**
	 * Returns null for an empty body, which is what HttpUtil returns on any network error or
	 * non-200 status, and also when decryption or JSON parsing fails.
	 */
	private <T> T parseResponse(Class<T> clazz, String response) {
		try {
			if (CommonUtils.isEmpty(response))
				return null;
			String plainData = DesUtil.decrypt(response);
			JSONObject jsonObj = new JSONObject(plainData);
			return parseObject(clazz, jsonObj);
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "", e);
			return null;
		}
	}

	/**
	 * Needs a public no-argument constructor on clazz. Keys missing from jsonObj leave the field
	 * at its default; other values are assigned as they are, unless the field is a non-primitive
	 * object receiving a JSONObject or a List receiving a JSONArray. Any failure, such as a type
	 * mismatch in field.set, is rethrown unchecked and caught by parseResponse.
	 */
	private <T> T parseObject(Class<T> clazz, final JSONObject jsonObj) {
		try {
			final T obj = clazz.newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				field.setAccessible(true);
				Object value = jsonObj.opt(field.getName());
				if (value != null) {
					Object objValue = value;
					if (isObjectField(field) && value instanceof JSONObject) {
						objValue = parseObject(field.getType(),
								(JSONObject) value);
					} else if (isListField(field) && value instanceof JSONArray) {
						JSONArray array = (JSONArray) value;
						objValue = toList(elementType(field), array);
					}

					field.set(obj, objValue);
				}
			}
			return obj;
		} catch (final Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Elements whose class is in PRIMITIVE_TYPES are copied raw from the array; all others are
	 * parsed as objects, and optJSONObject gives null for a non-object entry.
	 */
	private Object toList(final Class<?> elementCls, final JSONArray array) {
		final List list = new ArrayList();
		if (isPrimitiveType(elementCls)) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.opt(i));
			}
		} else {
			for (int i = 0; i < array.length(); i++) {
				list.add(parseObject(elementCls, array.optJSONObject(i)));
			}
		}
		return list;
	}

	/**
	 * Fields named comprise and order get fixed element types; any other List field must declare a
	 * generic argument, e.g. List<Order> yields Order, or the cast to ParameterizedType throws.
	 */
	private Class<?> elementType(final Field field) {
		if ("comprise".equals(field.getName())) {
			return String.class;
		}
		if ("order".equals(field.getName())) {
			return Order.class;
		}

		final ParameterizedType t = (ParameterizedType) field.getGenericType();
		return (Class<?>) t.getActualTypeArguments()[0];
	}

	private boolean isObjectField(final Field field) {
		return !isPrimitiveField(field) && !isListField(field);
	}

	/**
	 * True when the declared type is List or one of its supertypes such as Collection, Iterable or
	 * Object; an ArrayList field does not match.
	 */
	private boolean isListField(final Field field) {
		return field.getType().isAssignableFrom(List.class);
	}

	/**
	 * Matched by simple class name, so boolean, double and similar fields are treated as object
	 * fields.
	 */
	private static final String[] PRIMITIVE_TYPES = { "int", "Integer", "long",
			"Long", "String" };

	private boolean isPrimitiveField(final Field field) {
		return isPrimitiveType(field.getType());
	}

	private boolean isPrimitiveType(final Class<?> type) {
		return Arrays.asList(PRIMITIVE_TYPES).contains(type.getSimpleName());
	}

	/**
	 * This encrypted JSON text is the whole HTTP body.
	 */
	private String encryptedParams() {
		return DesUtil.encrypt(buildParams().toString());
	}

	// 不声明受检异常地重新抛出任意异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the unchecked cast throws the
		// original Throwable unwrapped; the return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
