package com.ty.fishing.unity3d.invoke;

import com.alibaba.fastjson.JSON;

/**
 * The answer of an asynchronous call, sent to Unity as JSON: the method's key, its
 * {@link AsyncResponseState} and its message.
 */
public class BasicAsyncResponse {
	String method;
	int state;
	String message;

	public BasicAsyncResponse(String method, int state, String message) {
		this.method = method;
		this.state = state;
		this.message = message;
	}

	public String getMethod() {
		return method;
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
