/*
 * Builds and sends this app's requests to one remote service, and for most of them turns the reply
 * into a model object. Most methods fill a HashMap with a numeric cmd code plus app and device
 * fields read from RenmeVoApplication. They serialize it to XML with xmlUtil.createXML (QQ login
 * uses QQLoginXmlWriter), POST it to API through Caller.doPost, and hand the reply string to a
 * parser builder or return it raw. A few calls instead build a session-scoped URL, made of a host,
 * the session id in parentheses and a page name, and use a GET or a form POST. The only shared
 * state is the static host chosen once when the class loads; every request reads the application
 * instance and its session afresh.
 */
package com.renmevo.yyhl.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.string.Base64File;
import com.app.util.string.StringUtils;
import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.QQUserInfo;
import com.renmevo.yyhl.model.SayHelloMsgInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.SplashScreenInfo;
import com.renmevo.yyhl.model.UploadPicJson;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.utils.network.Caller;
import com.renmevo.yyhl.xml.SplashScreenData;
import com.renmevo.yyhl.xml.SplashScreenDataGetter;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;
import com.renmevo.yyhl.xml.parser.BGSNotifyInfoBuilder;
import com.renmevo.yyhl.xml.parser.EidtPasswordInfoBuilder;
import com.renmevo.yyhl.xml.parser.GetPasswordInfoBuilder;
import com.renmevo.yyhl.xml.parser.SessionInfoBuilder;
import com.renmevo.yyhl.xml.parser.SplashScreenInfoBuilder;
import com.renmevo.yyhl.xml.parser.UploadPicInfoBuilder;
import com.renmevo.yyhl.xml.parser.UploadVoiceRecordResponseInfoBuilder;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;
import com.renmevo.yyhl.xml.writer.QQLoginXmlWriter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, so all configuration comes from the static host fields below and from
 * RenmeVoApplication at call time.
 */
public class RenmeVoApiImpl implements RenmeVoApi {
    public static final String TAG = "RenmeVoApiImpl";
    /**
     * Appended to the chosen host to form API, the single endpoint that every XML request in this
     * class posts to.
     */
    private static final String URL_INTERFACE = "/netsend/android/service.jsp";
    /**
     * Three candidate hosts: getHost picks one at class load, and getApiHostUrl maps API back to
     * one of them by prefix.
     */
    private static final String URL_OFFICAL = "http://api.example";
    private static final String URL_PREP = "http://api-staging.example";
    private static final String URL_TEST = "http://api-dev.example";

    /** 服务器地址 */
    public static String URL_HOST = getHost();
    
    /**
     * Static initializers run in textual order, so this must stay below URL_HOST; moved above it,
     * API would be built from a still-null URL_HOST. Both are computed once, and getHost calls
     * RenmeVoApplication.getInstance, so the application instance must exist before this class is
     * first used.
     */
    public static String API = URL_HOST + URL_INTERFACE;

    /**
     * Maps the api_host meta value to a host: "prep" gives URL_PREP and "test" gives URL_TEST. A
     * missing value or any other text falls back to URL_OFFICAL, including "Test", because equals
     * is case-sensitive.
     */
    private static String getHost() {
        String host = Tools.getMeta(RenmeVoApplication.getInstance(), "api_host");
        String result = URL_OFFICAL;
        if (!TextUtils.isEmpty(host)) {
            if (host.equals("prep")) {
                result = URL_PREP;
            } else if (host.equals("test")) {
                result = URL_TEST;
            }
        }
        return result;
    }

    /**
     * Recovers the host part of API by prefix match, trying URL_TEST, then URL_OFFICAL, then
     * URL_PREP. API starts as one of these hosts plus URL_INTERFACE, so the final return is
     * reached only if API has been reassigned to a URL with none of these prefixes.
     */
    public static String getApiHostUrl() {
        if (API.startsWith(URL_TEST)) {
            return URL_TEST;
        } else if (API.startsWith(URL_OFFICAL)) {
            return URL_OFFICAL;
        } else if (API.startsWith(URL_PREP)) {
            return URL_PREP;
        }

        return URL_OFFICAL;
    }

    /***
     * 上传崩溃日志
     * 
     * @param reports
     * @throws WSError 
     */
    @Override
    public String sendCrashReports(String reports) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();

        HashMap<String, String> xmlData = new HashMap<String, String>();
        xmlData.put("cmd", "22");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        // Credentials default to empty strings so both keys are always present. Stored user data,
        // when there is any, overwrites them, since HashMap.put replaces the value of an existing
        // key.
        xmlData.put("username", "");
        xmlData.put("password", "");
        UserData uData = UserDataGetter.getUserData(theApp);
        if (uData != null) {
            xmlData.put("username", uData.userName);
            xmlData.put("password", uData.password);
        }
        xmlData.put("fid", theApp.getFid());
        xmlData.put("pid", theApp.getPid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        // The map holds only strings, so the numeric network type and screen size are turned into
        // text by concatenating an empty string.
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("crash_info", reports);
        xmlData.put("version_name", "ui");
        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        xmlData.put("svn_code", theApp.getSvnCode());
        String postData = xmlUtil.createXML(xmlData);

        // The server reply is returned as is, without parsing.
        return Caller.doPost(API, postData);
    }

    /***
     * 上报用户对通知登录的确认操作
     * 
     * @param state 0 取消，1 确认
     * @throws WSError 
     */
    @Override
    public void leftUserComfirmSta(int state) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();

        HashMap<String, String> xmlData = new HashMap<String, String>();
        // Sends the same app, device and credential fields as the crash report, plus the user's
        // choice as action.
        xmlData.put("cmd", "23");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("username", "");
        xmlData.put("password", "");
        UserData uData = UserDataGetter.getUserData(theApp);
        if (uData != null) {
            xmlData.put("username", uData.userName);
            xmlData.put("password", uData.password);
        }
        xmlData.put("fid", theApp.getFid());
        xmlData.put("pid", theApp.getPid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");

        // Only 0 and 1 set an action: 0 sends the cancel action and 1 the confirm action. Any
        // other state posts the request with no action key at all.
        switch (state) {
        case 0:
            xmlData.put("action", "login_from_notice_cancle");
            break;
        case 1:
            xmlData.put("action", "login_from_notice");
            break;
        }

        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        // The reply is discarded, so the caller learns of a failure only through an exception.
        Caller.doPost(API, postData);
    }

    /***
     * 上传安装软件后的统计信息
     * 
     * @throws WSError 
     */
    @Override
    public void installStatistics() throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        // Sends no username or password, unlike the crash report, but adds the SMS center address
        // as serviceid and the IMSI.
        xmlData.put("cmd", "14");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("fid", theApp.getFid());
        xmlData.put("pid", theApp.getPid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("serviceid", theApp.getSmsCenterAddress());
        xmlData.put("imsi", theApp.GetImsi());
        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        Caller.doPost(API, postData);
    }

    /***
     * 安装程序以后上传未登录前的统计信息
     * 
     * @throws WSError 
     */
    @Override
    public String installStatisticsOffState() throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        // Unlike installStatistics, this carries the phone number as mobile, omits pid and
        // phonetype, and returns the raw reply.
        xmlData.put("cmd", "18");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("mobile", theApp.getPhoneNumber());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("fid", theApp.getFid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("serviceid", theApp.getSmsCenterAddress());
        xmlData.put("imsi", theApp.GetImsi());
        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        return Caller.doPost(API, postData);
    }

    /***
     * 获取闪屏页
     * 
     * @throws WSError 
     */
    @Override
    public SplashScreenInfo getSplshPageInfo(SessionInfo sessionInfo) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        xmlData.put("cmd", "11");
        // sessionInfo is dereferenced at once, so callers must pass a non-null session.
        xmlData.put("uid", sessionInfo.getUserId());
        xmlData.put("username", sessionInfo.getUserName());

        SplashScreenData splashData = SplashScreenDataGetter.getSplashScreenData(theApp);
        // Falls back to a fixed default version when nothing is stored or the stored version has
        // at most one character. For example, a stored "7" sends the default, while a stored
        // ten-character version is sent unchanged for the server to compare.
        if (splashData == null || splashData.version == null || splashData.version.length() <= 1) {
            Log.e("上传默认闪屏版本：", "2012061900");
            xmlData.put("version", "2012061900");
        } else {
            Log.e("上传当前闪屏版本与Server端比较：", splashData.version);
            xmlData.put("version", splashData.version);
        }

        xmlData.put("fid", theApp.getFid());
        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        String xmlStr = Caller.doPost(API, postData);
        // The reply goes straight to the parser, even when it is null.
        return SplashScreenInfoBuilder.getSessionInfo(xmlStr);
    }

    /***
     * 注册登陆
     * 
     * @param sex
     * @param age
     * @throws WSError 
     */
    @Override
    public SessionInfo rigister(String sex, String age) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        // Registration uses the device phone number as username with an empty password; sex and
        // age pass through exactly as given, and serviceid and imsi are added.
        xmlData.put("cmd", "12");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("username", theApp.getPhoneNumber());
        xmlData.put("password", "");
        xmlData.put("sex", sex);
        xmlData.put("age", age);
        xmlData.put("fid", theApp.getFid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");

        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        xmlData.put("serviceid", theApp.getSmsCenterAddress());
        xmlData.put("imsi", theApp.GetImsi());

        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        String response = Caller.doPost(API, postData);
        // The full reply is logged only when LogUtils.DEBUG is set.
        if (LogUtils.DEBUG) {
            LogUtils.e("response: " + response);
        }

        return SessionInfoBuilder.getSessionInfo(response);
    }

    /***
     * 手动登陆
     * 
     * @param username
     * @param password
     * @throws WSError 
     */
    @Override
    public SessionInfo login(String username, String password) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        // Same app and device fields as registration, but with the caller's credentials and
        // without sex, age, serviceid or imsi.
        xmlData.put("cmd", "2");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("username", username);
        xmlData.put("password", password);
        xmlData.put("fid", theApp.getFid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        String response = Caller.doPost(API, postData);
        if (LogUtils.DEBUG) {
            LogUtils.e("response: " + response);
        }

        // Login, registration and QQ login all turn their reply into a session through
        // SessionInfoBuilder.
        return SessionInfoBuilder.getSessionInfo(response);
    }

    /**
     * Uses a GET on a session-scoped URL instead of the XML post. With session id "abc" and userId
     * "42", the URL is API + "/(abc)/call_user_welcome.jwml?status=yes&gid=40&uid=42". Returns
     * null when there is no session, the reply is empty, or the reply is not valid JSON. Missing
     * type or msg keys become empty strings through optString.
     */
    @Override
    public SayHelloMsgInfo sendSayHello(String userId) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        SessionInfo sessionInfo = theApp.getSessionInfo();
        if (sessionInfo != null) {
            StringBuilder buff = new StringBuilder();
            buff.append(API).append("/(").append(sessionInfo.getSessionId()).append(")")
                    .append("/call_user_welcome.jwml?status=yes&gid=40&uid=").append(userId);
            String response = Caller.doGet(buff.toString());
            // Logged in every build, unlike the DEBUG-gated logging in login.
            LogUtils.e("response: " + response);
            if (!StringUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj != null) {
                        SayHelloMsgInfo sayHelloMsgInfo = new SayHelloMsgInfo();
                        sayHelloMsgInfo.setType(jsonObj.optString("type"));
                        sayHelloMsgInfo.setMsg(jsonObj.optString("msg"));
                        return sayHelloMsgInfo;
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; control falls through to return null.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds the session URL the same way as sendSayHello, then fills the query with
     * String.format. For example, user "7", merchant "m1" and amount "100" give
     * ".../pay_by_eco.jwml?userId=7&merchantId=m1&amount=100". Returns the raw reply, or null
     * without a session.
     */
    @Override
    public String getPayecoMerchantId(String merchantId, String amount) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        SessionInfo sessionInfo = theApp.getSessionInfo();
        if (sessionInfo != null) {
            StringBuilder buff = new StringBuilder();
            buff.append(API).append("/(").append(sessionInfo.getSessionId()).append(")");
            buff.append(String.format("/pay_by_eco.jwml?userId=%s&merchantId=%s&amount=%s", sessionInfo.getUserId(),
                    merchantId, amount));

            String response = Caller.doGet(buff.toString());
            return response;
        }
        return null;
    }

    /**
     * qq账号登录
     * 
     * @param userInfo
     * @throws WSError 
     */
    @Override
    public SessionInfo qq_user_login(QQUserInfo userInfo) throws WSError {
        // userInfo must be non-null, because its fields are read directly.
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        // The device part matches registration: phone number as username, empty password, plus
        // serviceid and imsi.
        xmlData.put("cmd", "15");
        xmlData.put("serviceid", theApp.getSmsCenterAddress());
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("username", theApp.getPhoneNumber());
        xmlData.put("password", "");
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("fid", theApp.getFid());
        xmlData.put("imsi", theApp.GetImsi());

        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        xmlData.put("version_name", "ui");

        // 添加QQ帐号登录的变量
        xmlData.put("openid", userInfo.openId);
        xmlData.put("sex", userInfo.sex);
        xmlData.put("birth_year", userInfo.birth_year);
        xmlData.put("birth_month", userInfo.birth_month);
        xmlData.put("birth_day", userInfo.birth_day);
        xmlData.put("nickname", userInfo.nickname);
        xmlData.put("country_code", userInfo.country_code);
        xmlData.put("province_code", userInfo.province_code);
        xmlData.put("city_code", userInfo.city_code);
        // This second put of version_name only overwrites the same key with the same value, so the
        // map still holds one entry.
        xmlData.put("version_name", "ui");
        // Serialized with QQLoginXmlWriter rather than xmlUtil.createXML; no other method here
        // does so.
        String postData = QQLoginXmlWriter.writeXML(xmlData);

        if (LogUtils.DEBUG)
            Log.e("postData: ", postData);

        String sessionInfoXmlStr = Caller.doPost(API, postData);

        // A null reply is not logged, but it is still passed to SessionInfoBuilder.
        if (LogUtils.DEBUG && sessionInfoXmlStr != null) {
            Log.e("sessionInfoXmlStr: ", sessionInfoXmlStr);
        }

        return SessionInfoBuilder.getSessionInfo(sessionInfoXmlStr);
    }

    @Override
    public EditPasswordResponseInfo editPassword(String userName, String oldPwd, String newPwd) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        xmlData.put("cmd", "9");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("username", userName);
        // The old password goes under password and the new one under newpasswd, next to the usual
        // app and device fields.
        xmlData.put("password", oldPwd);
        xmlData.put("newpasswd", newPwd);
        xmlData.put("fid", theApp.getFid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("version_name", "ui");
        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        String postData = xmlUtil.createXML(xmlData);

        String editPassXmlStr = Caller.doPost(API, postData);
        // A null reply returns null here, so the parser only ever receives a non-null string.
        if (editPassXmlStr == null) {
            return null;
        }

        return EidtPasswordInfoBuilder.getContentCode(editPassXmlStr);
    }
    
    @Override
    public GetPasswordResponseInfo getPassword() throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        // Sends only app and device fields, with no username or password.
        xmlData.put("cmd", "8");
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("ua", theApp.getUa());
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("fid", theApp.getFid());
        xmlData.put("version_name", "ui");
        String postData = xmlUtil.createXML(xmlData);

        String xmlStr = Caller.doPost(API, postData);
        // Unlike editPassword, the reply reaches the parser without a null check.
        return GetPasswordInfoBuilder.getPasswordInfo(xmlStr);
    }

    /**
     * The command code comes from the caller, so one method serves any upload command that uses
     * these fields; the picture metadata and data are copied from base64File.
     */
    @Override
    public UploadPicResponseInfo uploadPhoto(UploadPicJson uploadPicInfo, int cmd,
            Base64File base64File, boolean isCut) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        // A session must exist, because its user id and name are read directly below.
        SessionInfo sessionInfo = theApp.getSessionInfo();

        HashMap<String, String> xmlData = new HashMap<String, String>();
        xmlData.put("cmd", String.valueOf(cmd));
        // 附带姓名与身份证号
        if (uploadPicInfo != null) {
            xmlData.put("name", uploadPicInfo.name);
            xmlData.put("idCardNo", uploadPicInfo.idCardNo);
        }

        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("uid", sessionInfo.getUserId());
        xmlData.put("username", sessionInfo.getUserName());
        // 是否裁剪图片
        if (isCut) {
            xmlData.put("cut", "1");
        } else {
            xmlData.put("cut", "0");
        }
        xmlData.put("picsize", base64File.picsize);
        xmlData.put("pictype", base64File.pictype);
        xmlData.put("piccount", base64File.piccount);
        xmlData.put("currentsize", base64File.currentsize);
        xmlData.put("currentpackagenum", base64File.currentpackagenum);
        xmlData.put("pictempid", base64File.pictempid);
        xmlData.put("file", base64File.file);
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("ua", theApp.getUa());
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("version_name", "ui");
        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        String postData = xmlUtil.createXML(xmlData);
        if (LogUtils.DEBUG)
            Log.e("postData: ", postData);
        String xmlStr = Caller.doPost(API, postData);
        if (xmlStr != null) {
            // The reply is logged in every build when present; null still reaches
            // UploadPicInfoBuilder.
            Log.e("uploadImageResult: ", xmlStr);
        }
        return UploadPicInfoBuilder.getContentCode(xmlStr);
    }

    @Override
    public Vector<BGSNotifyDataBase> requestNotifyServiceRunBackGround(String userName, String password) throws WSError {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        SessionInfo sessionInfo = theApp.getSessionInfo();
        // Without a session, uid stays empty and is sent that way.
        String uid = "";
        if (sessionInfo != null) {
            uid = sessionInfo.getUserId();

        }
        HashMap<String, String> xmlData = new HashMap<String, String>();
        xmlData.put("cmd", "13");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("uid", uid);
        xmlData.put("username", userName);
        xmlData.put("password", password);
        xmlData.put("version_name", "ui");
        xmlData.put("fid", theApp.getFid());
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));

        // Reads a properties file from app-private storage through openFileInput and takes the
        // entry keyed by the current uid. For example, for uid 123, a line "123=T" makes time T.
        FileInputStream fnip;
        Properties property = null;
        String time = "";
        try {
            fnip = RenmeVoApplication.getInstance().openFileInput(MainActivity.LOCAL_SAVE_EMAIL_TIME);
            property = new Properties();
            property.load(fnip);
            fnip.close();
            time = property.getProperty(uid);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Properties.getProperty returns null when the file has no entry for this uid, so null is
        // reset to an empty string before it is sent.
        if (time == null) {
            time = "";
        }
        LogUtils.e("获取【localSavedTime】：" + time);
        xmlData.put("time", time);
        String postData = xmlUtil.createXML(xmlData);
        String response = Caller.doPost(API, postData);
        LogUtils.e("response: " + response);

        // A null reply gives null; otherwise the parser receives the reply together with the
        // credentials passed in.
        if (response == null) {
            return null;
        } else {
            return BGSNotifyInfoBuilder.getBGSNotifyInfo(response, userName, password);
        }
    }

    /**
     * num and currentNum go out as totalNum and currentNum, next to fileId, the sizes and the
     * data, and fileType is fixed to amr.
     */
    @Override
    public boolean uploadVoiceRecordToServer(String destUid, String fileId, String timeLength, String fileSize,
            String currentSize, String num, String currentNum, String base64File) throws WSError {

        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        // A session must exist, because uid and username are read from it directly.
        SessionInfo sessionInfo = theApp.getSessionInfo();
        HashMap<String, String> xmlData = new HashMap<String, String>();
        xmlData.put("cmd", "17");
        xmlData.put("ua", theApp.getUa());
        xmlData.put("flat", theApp.getFlat());
        xmlData.put("version", theApp.getVersion());
        xmlData.put("fid", theApp.getFid());
        // 目标用户id
        xmlData.put("destUid", destUid);
        xmlData.put("uid", sessionInfo.getUserId());
        xmlData.put("username", sessionInfo.getUserName());
        // 本次上传文件的标识
        xmlData.put("fileId", fileId);
        xmlData.put("fileType", "amr");
        xmlData.put("timeLength", timeLength);
        xmlData.put("fileSize", fileSize);
        xmlData.put("currentSize", currentSize);
        xmlData.put("totalNum", num);
        xmlData.put("currentNum", currentNum);
        xmlData.put("file", base64File);
        xmlData.put("product", theApp.getProdcut());
        xmlData.put("phonetype", "");
        xmlData.put("pid", theApp.getPid());
        xmlData.put("w", theApp.getScreenWidth() + "");
        xmlData.put("h", theApp.getScreenHeight() + "");
        xmlData.put("os_ver", theApp.getSdkVersion());
        xmlData.put("net_type", Tools.getNetworkType(theApp) + "");
        xmlData.put("version_name", "ui");
        xmlData.put("build_version", Tools.getMeta(theApp, "build_version"));
        xmlData.put("build_tag", Tools.getMeta(theApp, "build_tag"));
        String postData = xmlUtil.createXML(xmlData);

        String upLoadVoiceRecordResopnseXmlStr = Caller.doPost(API, postData);
        // Returns false on a null reply; otherwise the boolean comes from
        // UploadVoiceRecordResponseInfoBuilder.
        if (upLoadVoiceRecordResopnseXmlStr != null) {
            Log.e("upLoadVoiceRecordResopnseXmlStr: ", upLoadVoiceRecordResopnseXmlStr);
        } else {
            return false;
        }
        return UploadVoiceRecordResponseInfoBuilder.getResponseInfo(upLoadVoiceRecordResopnseXmlStr);
    }
    
    /**
     * Targets the session's own host URL rather than API, and sends a form body instead of XML.
     * With version "v" and fid "f", the body is version=v&fid=f. Without a session this throws
     * NullPointerException, which the broad throws Exception lets through.
     */
    @Override
    public String getYeMeiInfo() throws Exception  {
        RenmeVoApplication theApp = RenmeVoApplication.getInstance();
        SessionInfo sessionInfo = theApp.getSessionInfo();
        String action = sessionInfo.getHostUrl() + "/(" + sessionInfo.getSessionId() + ")/yy_get_notice_ajax.jwml";
        String postData = "version=" + theApp.getVersion() + "&" + "fid=" + theApp.getFid();
        return Caller.doPostForm(action, postData);
    }
}
