/*
 * Holds a user profile as public string fields, each starting empty except sex, which starts at
 * "0".
 */
package com.renmevo.yyhl.model;

public class QQUserInfo {
	//qq用户信息
	public String openId = "";
	public String sex = "0";
	public String birth_year = "";
	public String birth_month = "";
	public String birth_day = "";
	public String nickname = "";
	public String country_code = "";
	public String province_code = "";
	public String city_code = "";
}
