/*
 * Describes one tab by id and url, with loadlocal as a string flag that starts at "0".
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class TabInfo  implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String url = "";
	public String loadlocal = "0";//是否加载本地化标识
}
