/*
 * Holds one push message's texts and link, filled in place by fromJSONObject, which returns the
 * same instance so the call can be chained after the constructor. Being Serializable, it can be
 * written into an Intent extra.
 */
package com.torvonix.android.common.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The texts and link of one push message: title and body, the left (negative) and right (positive)
 * button texts, and the url the positive action opens.
 */
public class PushInfo implements Serializable {
	private static final long serialVersionUID = -3185329487720245513L;

	private String title;
	private String body;
	private String left;
	private String right;
	private String url;

	/**
	 * Fills this object from the message and returns it. Title and body must be there; the button
	 * texts and the url are "" when missing.
	 */
	public PushInfo fromJSONObject(Context context, JSONObject jo) throws JSONException {
		// A missing title or body makes getString throw JSONException out of this method, while
		// the three optional keys below become "" instead of null.
		title = jo.getString("title");
		body = jo.getString("body");
		left = jo.optString("left");
		right = jo.optString("right");
		url = jo.optString("url");
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Lets a caller replace the link after parsing; no other field has a setter.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
