/*
 * Supplies a string id for the object that implements it.
 */
package com.ty.fishing.unity3d;

/**
 * identitfied id 
 *
 */
public interface IMethodIdentityId {
	public String getId();
}
