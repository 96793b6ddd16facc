/*
 * Reads the common error fields plus consume and one data value, whose type is chosen at
 * construction and whose key can be changed before parsing.
 */
package com.qihoo360.accounts.response;

import com.qihoo360.accounts.config.ResponseType;

import java.util.Map;

import org.json.JSONObject;

/**
 * data class. {"errno":0,"consume":1,"data":0} The value under the data key is
 * read according to the configured data type.
 */
public final class DataResponse extends ErrorResponse {
	int consume;
	private int dataType = ResponseType.JSON_OBJECT;
	private String dataKey = "data";

	private JSONObject jsonData;
	private boolean booleanData;
	private String stringData;
	private int intData;

	/**
	 * The return header
	 */
	private Map headers;
	/**
	 * Extra information, such as type, etc.
	 */
	private Map extras;

	public DataResponse() {
	}

	public DataResponse(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Application layer methods
	 */
	public final String getStringData() {
		return stringData;
	}

	public final void setExtras(Map extras) {
		this.extras = extras;
	}

	@Override
	public final void parse(JSONObject json) {
		super.parse(json);
		// super.parse already ignored null, so this return leaves all fields at their defaults.
		if (json == null)
			return;

		this.consume = json.optInt("consume");
		// Only the field matching dataType is filled; e.g. with the default JSON_OBJECT,
		// {"data":0} gives jsonData null because 0 is not an object.
		if (dataType == ResponseType.INT) {
			intData = json.optInt(dataKey);
		} else if (dataType == ResponseType.BOOLEAN) {
			booleanData = json.optBoolean(dataKey);
		} else if (dataType == ResponseType.STRING) {
			stringData = json.optString(dataKey);
		} else if (dataType == ResponseType.JSON_OBJECT) {
			jsonData = json.optJSONObject(dataKey);
		}
	}

	public final void setDataKey(String dataKey) {
		// A null key is ignored, keeping the previous key, which starts as data.
		if (dataKey != null)
			this.dataKey = dataKey;
	}

	public final void setHeaders(Map headers) {
		this.headers = headers;
	}
}
