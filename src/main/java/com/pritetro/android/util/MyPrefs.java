/*
 * Declares the stored login fields; the library generates MyPrefs_ from it, with one string field
 * per method.
 */
package com.pritetro.android.util;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * 登录信息：帐号、密码和服务器返回的token、session，下次启动时恢复登录状态
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    String account();

    String password();

    String token();

    String session();
}
