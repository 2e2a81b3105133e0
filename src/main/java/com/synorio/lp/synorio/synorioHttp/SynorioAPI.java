/*
 * Collects the server address and the relative endpoint paths as string constants. Each path
 * starts with a slash, so it can follow a base address directly, as SynorioHttpClient does with
 * its pate suffix.
 */
package com.synorio.lp.synorio.synorioHttp;

public class SynorioAPI {
    public static final String OILGESHTTP = "https://203.0.113.10";

    /**
     * Same value as Tokenbe.CODE_SUCCESS.
     */
    public static final String DRLG = "1001"; //请求成功 带参数用这个
    public static final String IDENTIFYING = "/user/Identifying.app"; //获取验证码
    public static final String LOGIN="/user/login.app";  //登入
    public static final String CHECKCHANNEL = "/content/checkChannel.app";//发现(综合)
    public static final String PERSONAL="/user/personal.app"; //查询个人信息
    public static final String ZS = "/content/zs.app";//发现（转型）
    public static final String UPLOAD = "/upload/upload2.app";//上传头像
    public static final String UPDATEPERSONAL = "/user/updatePersonal.app";//修改个人信息
    public static final String REGISTERUSER = "/user/registerUser.app";//注册
    public static final String UPDATEPWD = "/user/updatePwd.app";//修改密码
    public static final String UPDATEUSER = "/user/updateUser.app";//修改用户信息
    /**
     * Unlike the other paths this one ends with a slash rather than a .app name.
     */
    public static final String NEWSB263 = "/appzhxwlist/";//新闻
    public static final String CONTENTLIST = "/content/list.app";//新闻修改网址
    public static final String LISTDETAILED = "/content/listDetailed.app";//咨询网址修改
}
