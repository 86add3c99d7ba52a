package com.wbtech.ums.objects;

/**
 * Missing part of the analytics SDK: one event (what was clicked or entered, and where).
 */
public class PostObjEvent {
	public String event;
	public String label;
	public String extra;
	public String activity;
	public String time;
}
