/*
 * Declares the bridge that web page script can call into the client: navigation and popups, tab
 * jumps, picture and audio transfer, payment, two key-value stores, mail and greeting queries, and
 * event reporting. Only signatures and one constant are declared here, so all behaviour comes from
 * the implementing class.
 */
package com.renmevo.yyhl.websdk;

public interface RenmeVoJavaScripInterface {
	/**
	 * Interface fields are implicitly public static final, so this name string is a compile-time
	 * constant shared by every implementation.
	 */
	String JS_INTERFACE_NAME = "renmevo";

	// 客户端返回
	public void clientGoBack(boolean flag);

	// 关闭页面
	public void closePopup();

	// 是否是底部弹出
	public int isPop();

	// 展示一个弹窗
	public void showPopup(String url);

	// 跳转到tab
	public void jump2tab(int index, boolean refresh);

	// 跳转到tab并加载url
	public void jump2tabWithUrl(int index, String url);

	// 静默刷新
	public void refresh();

	// 提供内部页面的父页面刷新内部某函数的接口
	public void refreshFunction(String func);

	// 短信界面
	public void sendSMS(String number, String body);

	// 拉取单张图像
	public void upLoadPic();

	// 拉去单张图像并回传
	public void upLoadPicWithCallback(String jsVarStr);

	// 上传图片并回调
	public void upLoadPic2(String upUrl);

	/**
	 * Like upLoadPic2, it takes only an upload URL string and returns nothing.
	 */
	public void upLoadPicV030000(String upUrl);

	// 拉去音频回放
	public void audioDownload(String path);

	// 上传音频录音
	public void audioUpload(String path);

	// 音频自动播放
	public void audioPlay(String path);

	public void show360();

	public void alipay(String out_trade_no);

	/**
	 * Returns a boolean rather than a string.
	 */
	public boolean hasAlipay();

	public void setAudio(boolean flag);

	// 获取消息的数量
	public String getMsgCount();

	// 传入目标用户的id
	public void destUid(String destUid);

	public String getDistance(String id, String currentMemberId);

	public String getNoticeTime(String userId);

	// 通过发送者ID删除
	public void deleteBySenderId(String senderId);

	// 根据key得到数字
	public int getNum2(String key);

	/**
	 * Two stores are declared, local* and temp*, each with add, put, del and get methods; both get
	 * methods receive the key through a parameter named value.
	 */
	public void localAdd(String key, String value);

	public void tempAdd(String key, String value);

	public void tempPut(String key, String value);

	public void localDel(String key);

	public void localPut(String key, String value);

	public void tempDel(String key);

	public String localGet(String value);

	public String tempGet(String value);

	public void hideNotice();

	public void onSayHello(String sendUid);

	public boolean isFreshing();
	
	public void setBackFlag(boolean backFlag);

	public String getIntercept();

	public void freshPage();
	
	public void nextPersonBtnClickable(String text);
	
	public int getMessageTotalCount();
	
	public String getPayManner();
	
	public String getMMState();
	
	public void payeco(String code, int amt);
	
	public void logOut();
	
	
	public void switch2ChangePassword();
	 
	
	public void switch2Setting();
	
	//隐藏loading界面
	public void hideLoadingArea();
	
	/**
	 * The int flag selects what is returned; its values are defined only by the implementation.
	 */
	public String getLoaclUserInfo(int flag);
	
	public String getEnv(String title);
	
	public void mailRead(String id);
	
	public int getUnreadMailListNum(int flag);
	
	public String getMailList(String emails, int pageNo, int fromOrder);
	
	public void paymmsdk(String code, int tid, String pay);	
	
	public void postEvent(String code);
	
	//显示或隐藏按钮
	public void showBtn(String title);
	
	//弹出新输入框
	public void showInputBox(String content);
	
	public String getClientData();
	
	//查询打招呼状态
	public String getSayHellos(String senderIds,int count);
	
	//获取剩余打招呼次数
	public int getSayhelloNum();
	
	/**
	 * Returns a String, unlike the WelcomeItem returned by PopupSayHelloView's private getWelcome.
	 */
	public String getWelcome();
	
	public String getLastId();
	
	public String getNextMail(String emails, int style);
	
	public void showServiceDialog(String club, String activation_code, String btn_left, String btn_rght,String code);
	
	public void showNote(String url, int num);
	
	public void showNote2(String page, String url, int num);
	
	public void switch2RegisterPage();
	
	public void download(String url, String userName, String type);
	
	public void imageDownload(String allName);
	
	public String imageGet(String stamp);
	
	public void loadPage(String url, int aniType);
	
	public void showNotice(String msg);

	/**
	 * This overloads showBtn(String) with a version that takes no arguments.
	 */
	public void showBtn();
	
	public void showPage(String url);
	
}
