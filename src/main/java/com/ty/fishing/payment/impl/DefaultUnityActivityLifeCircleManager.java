/*
 * Keeps lifecycle listeners in a map keyed by their identified id and passes each Activity
 * lifecycle call on to every registered listener, so one object can stand in for all of them.
 * Registration and removal are synchronized, and when an id repeats, the first registration wins.
 * Each relay loop walks the map's key set in HashMap order, which is not registration order.
 * getUnityActivityLifeCircles reports the registered ids as a JSON object.
 */
package com.ty.fishing.payment.impl;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ty.fishing.payment.IUnityActivityLifeCircleObserver;
import com.ty.fishing.payment.IUnityActivityLifeCirle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultUnityActivityLifeCircleManager
	implements 
		IUnityActivityLifeCirle , IUnityActivityLifeCircleObserver
{
	/**
	 * Maps id to listener; ids are unique keys, so each id has at most one listener.
	 */
	private HashMap<String , IUnityActivityLifeCirle> lifeCircles = new HashMap<String, IUnityActivityLifeCirle>();
	@Override
	public void onStart() {
		// Example: with listeners under ids A and B, onStart calls A.onStart and B.onStart once
		// each, in whatever order the HashMap yields; an empty map makes this a no-op.
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onStart();
		}
	}

	@Override
	public void onPause() {
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onPause();
		}
	}

	@Override
	public void onResume() {
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onResume();
		}
	}

	@Override
	public void onDestory() {
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onDestory();
		}
	}


	@Override
	public String getIdentifiedId(){
		// Uses the simple class name, so this manager's own id is
		// DefaultUnityActivityLifeCircleManager.
		return DefaultUnityActivityLifeCircleManager.class.getSimpleName();
	}
	@Override
	public void onCreate(Activity activity){
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onCreate(activity);
		}
	}
	@Override
	public synchronized void registerUnityActivityLifeCircle(IUnityActivityLifeCirle life) 
	{
		// A listener whose id is already present is ignored, so the first registration for an id
		// stays in place; a null listener fails on getIdentifiedId.
		if(!lifeCircles.containsKey(life.getIdentifiedId()))
		{
			lifeCircles.put(life.getIdentifiedId(),life);
		}
	}

	@Override
	public synchronized void unRegisterUnityActivityLifeCircle(String identifiedId) {
		// Removing an id that is not present does nothing.
		if(lifeCircles.containsKey(identifiedId))
			lifeCircles.remove(identifiedId);
	}


	@Override
	public String getUnityActivityLifeCircles() {
		List<String> identifiedIds = new LinkedList<String>(); 
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ; 
			identifiedIds.add(key);
		}
		// Example: ids a and b serialize as {"unityActivityLifeCircles":["a","b"]}, with the
		// property name taken from the getter; an empty map gives an empty array.
		return new UnitActivityLifeCircles(identifiedIds).toString();
	}
	/**
	 * Bean that wraps the id list so fastjson writes it under a named property.
	 */
	public static class UnitActivityLifeCircles{
		List<String>  unityActivityLifeCircles ; 
		
		public List<String> getUnityActivityLifeCircles() {
			return unityActivityLifeCircles;
		}
		public void setUnityActivityLifeCircles(List<String> unityActivityLifeCircles) {
			this.unityActivityLifeCircles = unityActivityLifeCircles;
		}
		public UnitActivityLifeCircles(List<String> unityActivityLifeCircles) {
			super();
			this.unityActivityLifeCircles = unityActivityLifeCircles;
		}
		
		/**
		 * No-argument constructor lets bean-based JSON parsers create the object.
		 */
		public UnitActivityLifeCircles(){}
		public String toString(){
			return JSON.toJSONString(this);
		}
	}
	@Override
	public void onStop() {
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onStop();
		}
	}
	@Override
	public void onRestart() {
		Iterator<String> its = this.lifeCircles.keySet().iterator();
		while(its.hasNext())
		{
			String key = its.next() ;
			IUnityActivityLifeCirle lifecircle = lifeCircles.get(key);
			lifecircle.onRestart();
		}
	}
}
