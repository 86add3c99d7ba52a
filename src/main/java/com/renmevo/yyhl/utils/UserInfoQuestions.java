/*
 * Hands out question entries from a JSON array in shuffled order, without repeats within one
 * round. initQuestions parses the array into static state. getRandomQuestion builds the values
 * 1..n once, shuffles them, and walks the shuffled order with a static counter, reshuffling when
 * the counter passes the end. It then turns each value into a zero-based index for getQuestion.
 * All state is static and shared by every caller.
 */
package com.renmevo.yyhl.utils;

import com.app.util.LogUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoQuestions {
	public final static String KEY_ID = "id";
	public final static String KEY_QUESTION = "question";
	public final static String KEY_BTN_1 = "btn1";
	public final static String KEY_BTN_2 = "btn2";
	public final static String KEY_BTN_3 = "btn3";
	
	private static JSONArray array = null;
	private static int questionIndex = 0;
	/** 默认发送的顺序 */
	private static int[] defaultSend = null;
	/** 根据默认值随机排序产生的新值 */
	private static int[] mSend = null;
	
	/**
	 * 初始化问题数据
	 * 
	 * @param data
	 */
	public static void initQuestions(String data) {
		try {
			array = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据索引值返回问题和按钮的文案
	 * 
	 * @param i
	 *            索引值
	 * @return
	 */
	public static JSONObject getQuestion(int i) {
		JSONObject json = null;
		if (array == null) {
			LogUtils.e("没有调用initQuestions初始化数据");
		} else {
			try {
				// An index at or past the length gives null; a negative index makes getJSONObject
				// throw, which is logged and also gives null.
				if(i< array.length()){
					json = array.getJSONObject(i);
				}
			} catch (Exception e) {
				LogUtils.e("根据索引值返回问题和按钮的文案错误" + e);
			}
		}
		
		return json;
	}
	
	/**
	 * 随机返回一个问题和按钮的文案
	 * 
	 * @return
	 */
	public static JSONObject getRandomQuestion(){
		int index = 0;
		// The base order is built from the array length seen on the first call, so a later
		// initQuestions with a different length does not rebuild it.
		if(defaultSend == null && array != null){
			defaultSend = defaultQuestionArray(1, array.length());
		}
		// 没有问题数据时没有问题可返回
		if(defaultSend == null){
			return null;
		}
		if(mSend == null){
			mSend = randomNoRepeatArray(defaultSend);
		}
		index = getNextQuestionIndex();
		// Example with 3 questions: the first three calls use positions 0, 1 and 2. The fourth
		// call sees 3, reshuffles, uses position 0 and sets the counter to 1, so the next call
		// takes position 1.
		if(index >=  mSend.length){
			index = 0;
			setNextQuestionIndex(1);
			mSend = randomNoRepeatArray(defaultSend);
		}
		// Values run from 1 to n, so subtracting 1 gives the array index, e.g. value 3 reads entry
		// 2.
		index = mSend[index] - 1;
		return getQuestion(index);
	}
	
	/**
	 * 返回下一个默认的问题索引值
	 * 
	 * @return
	 */
	private static int getNextQuestionIndex(){
		// Post-increment: returns the current position and advances the counter for the next call.
		return questionIndex++;
	}
	
	/**
	 * 设置下一个问题的索引值
	 * 
	 * @param index
	 */
	private static void setNextQuestionIndex(int index){
		questionIndex = index;
	}
	
	/**
	 * 生成默认的数组，数组中的值为默认的初始值
	 * 
	 * @param startsValue 起始值
	 * @param length  数组的长度
	 * @return
	 */
	public static int[] defaultQuestionArray( int  startsValue ,int length){
		int[] send = new int[length];
		for (int i = 0; i < length; i++) {
			send[i] = i + startsValue;
		}
		return send;
	}
	
	/**
	 * 返回随机且不重复的默认数组
	 */
	public static int[] randomNoRepeatArray(int[] send){
		Random r = new Random();
		int len=0;
		// arr is the same array as send, so the shuffle changes the caller's array in place;
		// defaultSend and mSend end up as one array.
		int arr[] = send;
		len=arr.length;
		if(len < 2)
		   return arr;
        for (int i = 0; i < len; i++) {
         // Makes len random swaps of two positions; a draw that picks the same position twice
         // swaps nothing.
         int temp1 = Math.abs(r.nextInt()) % len;
         int temp2 = Math.abs(r.nextInt()) % len;
         if (temp1 != temp2) {
            int temp3 = arr[temp1];
            arr[temp1] = arr[temp2];
            arr[temp2]=temp3;
         }
        }
        return arr;
	}
	
}
