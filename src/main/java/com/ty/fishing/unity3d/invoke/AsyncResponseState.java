/*
 * Status codes attached to async responses: Ok is 0, Exception is -1.
 */
package com.ty.fishing.unity3d.invoke;

public enum AsyncResponseState{
	Ok(0),
	Exception(-1);
	
	public int state;
	private AsyncResponseState(int state) {
		this.state = state;
	}
}
