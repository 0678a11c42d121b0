/*
 * Declares the REST client that AndroidAnnotations implements at build time. Each method POSTs to
 * a path under rootUrl, sends its body through the listed converters and NetInterceptor, and
 * parses the JSON reply into a BaseInfo, ListInfo, ObjectInfo or PageInfo wrapper. Session state
 * lives in two cookies, token and PHPSESSID: methods marked SetsCookie store them from the
 * response, and methods marked RequiresCookie send them back. So a login, smsLogin or
 * getForgetPasswordCaptcha call has to succeed before the cookie-dependent calls can carry a
 * session. setCookie and getCookie let the app read or seed those values directly.
 */
package com.pritetro.android.util;

import cn.qqtheme.framework.picker.Area;
import cn.qqtheme.framework.picker.Cat;

import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.BaseInfo;
import com.pritetro.android.entity.ListInfo;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.NewsCategoryItem;
import com.pritetro.android.entity.NewsItem;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.PageInfo;
import com.pritetro.android.entity.User;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Field;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresCookie;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.annotations.SetsCookie;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestClientHeaders;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The converters cover three body types: FormHttpMessageConverter writes the LinkedMultiValueMap
 * bodies and Field parameters as form data, Gson reads the JSON replies, and the String converter
 * handles plain text.
 */
@Rest(rootUrl = "https://www.edu-service.example",
        converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class, StringHttpMessageConverter.class},
        interceptors = {NetInterceptor.class})
@Accept("application/json")
public interface ToolNet extends RestClientErrorHandling, RestClientHeaders, RestClientRootUrl {

    // These three category calls hit the same endpoint and differ only in the moduleid query
    // value.
    @Post("/mobile/category.php?moduleid=6&post_type=json")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo<Cat> getBuyCategory();
    @Post("/mobile/category.php?moduleid=5&post_type=json")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo<Cat> getSellCategory();

    @Post("/mobile/category.php?moduleid=4&post_type=json")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo<Cat> getCompanyCategory();

    @Post("/mobile/area.php?level=2&post_type=json")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo<Area> getArea();

    // Body maps take Object values, so the form converter can send file resources as multipart
    // parts next to plain fields.
    @Post("/member/my.php")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo setMyData(@Body LinkedMultiValueMap<String, Object> params);

    @Post("/mobile/appupload.php")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo uploadImage(@Body LinkedMultiValueMap<String, Object> images);

    // This stores the session cookies that forgetResetPassword then requires, so the captcha
    // request must come first in the same session.
    @Post("/mobile/appforgot.php")
    @SetsCookie({"token", "PHPSESSID"})
    BaseInfo getForgetPasswordCaptcha(@Body LinkedMultiValueMap<String, String> userInfo);

    // Each Field parameter is sent as a form field named after the Java parameter.
    @Post("/mobile/appforgot.php?action=reset")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo forgetResetPassword(@Field String newPassword, @Field String captcha);

    @Post("/api/base/login" )
    @SetsCookie({"token", "PHPSESSID"})
    ObjectInfo<User> login(@Body LinkedMultiValueMap<String, String> params);

    // logout both sends the current cookies and stores whatever the server returns in their place.
    @Post("/api/user/logout" )
    @SetsCookie({"token", "PHPSESSID"})
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo<String> logout();

    @Post("/api/base/getSchools" )
    @RequiresCookie( {"token", "PHPSESSID"})
    ListInfo<Area> getSchoolList();

    @Post("/api/base/getGrades" )
    @RequiresCookie( {"token", "PHPSESSID"})
    ListInfo<String> getGradeList();

    // getCaptcha, register and doVerifyForForgetPassword carry no cookie annotations, so they can
    // run before any login.
    @Post("/api/base/sendCode")
    ObjectInfo getCaptcha(@Field String mobile);
    @Post("/api/base/register")
    ObjectInfo register(@Body LinkedMultiValueMap<String, String> params);
    @Post("/api/base/forgetPassword")
    ObjectInfo doVerifyForForgetPassword(@Body LinkedMultiValueMap<String, String> params);

    // getMessage takes is_read as a form field, while getUnreadMessage below fixes it in the query
    // string.
    @Post("/api/user/messages?action=list")
    @RequiresCookie( {"token", "PHPSESSID"})
    PageInfo<MessageItem> getMessage(@Field String is_read, @Field String page);

    @Post("/api/user/messages?is_read=1&action=list")
    @RequiresCookie( {"token", "PHPSESSID"})
    PageInfo<MessageItem> getUnreadMessage();

    @Post("/api/user/userinfo" )
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo<User> getMyInfo();

    // The article and banner calls also store the cookies from each reply, so the session values
    // follow the latest response.
    @Post("/api/article/index" )
    @RequiresCookie( {"token", "PHPSESSID"})
    @SetsCookie({"token", "PHPSESSID"})
    PageInfo<NewsItem> getNews(@Field String categoryId, @Field String page);

    @Post("/api/article/category" )
    @RequiresCookie( {"token", "PHPSESSID"})
    @SetsCookie({"token", "PHPSESSID"})
    ListInfo<NewsCategoryItem> getNewsCategory();

    // getAds, getNav and getApps share one endpoint and differ only in the position query value.
    @Post("/api/banner/index?position=3" )
    @RequiresCookie( {"token", "PHPSESSID"})
    @SetsCookie({"token", "PHPSESSID"})
    ListInfo<Ad> getAds();

    @Post("/api/banner/index?position=4" )
    @RequiresCookie( {"token", "PHPSESSID"})
    @SetsCookie({"token", "PHPSESSID"})
    ListInfo<Ad> getNav();

    @Post("/api/banner/index?position=5" )
    @RequiresCookie( {"token", "PHPSESSID"})
    @SetsCookie({"token", "PHPSESSID"})
    ListInfo<Ad> getApps();

    // The page is fixed at 1 in the query, so this only ever returns the first page.
    @Post("/api/article/tuijian?page=1")
    @RequiresCookie( {"token", "PHPSESSID"})
    @SetsCookie({"token", "PHPSESSID"})
    PageInfo<NewsItem> getTuijianList();
    @Post("/api/record/qrcode")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo sign(@Field String code, @Field String perm);

    @Post("/api/user/messages?action=show")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo<MessageItem> readMessage(@Field String msgId);

    // In a multi-value body, several message ids can be sent under one key.
    @Post("/api/user/messages?action=mark")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo markMessage(@Body LinkedMultiValueMap<String, Object> msgIds );

    @Post("/api/user/messages?action=delete")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo deleteMessage(@Body LinkedMultiValueMap<String, Object> msgIds);

    @Post("/api/user/editProfile")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo setMyInfo(@Body LinkedMultiValueMap<String, Object> params);

    @Post("/api/user/editMobile")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo verifyMobile(@Body LinkedMultiValueMap<String, String> params);

    @Post("/api/user/editPassword")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo setPassword(@Body LinkedMultiValueMap<String, Object> params);

    @Post("/api/upload/uploadAvatar")
    @RequiresCookie( {"token", "PHPSESSID"})
    ObjectInfo uploadAvatar(@Body LinkedMultiValueMap<String, Object> images);

    @Post("/mobile/guestbook.php")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo sendFeedback(@Body LinkedMultiValueMap<String, Object> params);

    // All five values are sent as separate form fields with the parameter names.
    @Post("/mobile/message.php?action=send")
    @RequiresCookie( {"token", "PHPSESSID"})
    BaseInfo sendMessage(@Field String title, @Field String content, @Field String typeid, @Field String touser, @Field String ok);

    @Post("/api/base/smsLogin")
    @SetsCookie({"token", "PHPSESSID"})
    ObjectInfo<User> smsLogin(@Body LinkedMultiValueMap<String, String> params);

    // This reads and writes the same cookie store that SetsCookie and RequiresCookie use.
    @Override
    void setCookie(String key, String value);
    @Override
    String getCookie(String key);
    // Returns the rootUrl from the Rest annotation unless it was replaced through
    // RestClientRootUrl.
    String getRootUrl();
}
