package com.wbtech.ums.objects;

/**
 * Missing part of the analytics SDK: one statistic (a key and its value).
 */
public class PostObjStatistic {
	public String key;
	public String value;
	public String time;
}
