/*
 * Holds the server's result codes as strings and a check that sends the user back to MainActivity
 * when the saved code shows no valid login. getcode reads the value stored under key "code"
 * through SPUtils, with an empty default. For 1005, 1000 or an empty value it clears the
 * "yanzheng" entry before starting MainActivity.
 */
package com.synorio.lp.synorio.synorioHttp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synorio.lp.synorio.MainActivity;

public class Tokenbe {
    public static String CODE_NO_LOGIN = "1000"; //未登录
    public static String CODE_SUCCESS = "1001"; //请求成功
    public static String CODE_PARM_ERROR = "1002";//参数错误
    public static String CODE_ERROR = "1003"; //失败
    public static String CODE_LOGIN_ERROR = "1004";//登陆失败
    public static String CODE_USER_TOKEN_ERROR = "1005";//用户信息不匹配
    public static String CODE_USER_PERMS_ERROR = "1006";//用户权限不足
    public static String CODE_NO_YZM_ERROR = "1007";//验证码为空
    public static String CODE_NO_YHM_ERROR = "1008";//用户名为空
    public static String CODE_NO_PWD_ERROR = "1009";//密码为空
    public static String CODE_CHECK_USER_ERROR = "1010";//用户名已存在

    public static boolean getcode(Context context) { //token错误或未登录
        String code = (String) SPUtils.get(context, "code", ""); //判断是否未登录跟token错误，重新登入
        System.out.println("token:");
        if (code.equals(CODE_USER_TOKEN_ERROR) || code.equals(CODE_NO_LOGIN) || TextUtils.isEmpty(code)) {
            SPUtils.put(context, "yanzheng", "");
            Intent i=new Intent(context,MainActivity.class);
            context.startActivity(i);
        }
        // Returns true on every path, whether or not a redirect happened.
        return true;
    }
}
