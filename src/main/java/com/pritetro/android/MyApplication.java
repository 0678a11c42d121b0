/*
 * Keeps app-wide state: the signed-in user and cached lists, restored in onCreate from a
 * SharedPreferences store and written back by each setter under the same key. In afterInject the
 * REST client toolNet gets an error handler, a user agent and the saved token and session cookies,
 * and login status is read from that token cookie. logout informs the server and clears
 * credentials and cookies on a background thread, then resets the screen on the UI thread. Static
 * helpers resolve relative server paths and read the screen size.
 */
package com.pritetro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.qqtheme.framework.picker.Area;

import com.pritetro.android.activity.LoginFragment;
import com.pritetro.android.activity.MainActivity_;
import com.pritetro.android.activity.MainFragment;
import com.pritetro.android.entity.Ad;
import com.pritetro.android.entity.NewsCategoryItem;
import com.pritetro.android.entity.User;
import com.pritetro.android.util.MyPrefs_;
import com.pritetro.android.util.NetErrorHandler;
import com.pritetro.android.util.SharedPreferencesUtils;
import com.pritetro.android.util.ToolNet;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EApplication
public class MyApplication extends Application {
	public User user = null;
    /**
     * Set in onCreate and read by getInstance and getAbsUri, so both need onCreate to have run
     * first.
     */
    private static MyApplication instance;
    public MainFragment mf;
    
    @RestService
    public ToolNet toolNet;
	@Pref
    public MyPrefs_ myPrefs;
	
    @Bean
    public NetErrorHandler netErrorHandler;   
    
    // 本地缓存，通过SharedPreferencesUtils读写
  	SharedPreferencesUtils spu;
  	/**
  	 * These lists stay null until onCreate restores them from the store or their setter supplies
  	 * new ones.
  	 */
  	public ArrayList<NewsCategoryItem> newsCategories = null;
  	public ArrayList<Ad> apps = null;
  	public ArrayList<String> gradeList = null;
  	public ArrayList<Area> schoolList = null;

    
    
    
    // 从缓存中读取上次退出app时存储的用户信息和缓存
    @Override
	public void onCreate() {
		super.onCreate();
		// The store is named czjy; every key read below is the one its setter writes, so values
		// survive a restart.
		if (spu == null)
			spu = new SharedPreferencesUtils(this, "czjy");
		user = spu.getObject("user", User.class);
		apps = spu.getObject("apps", ArrayList.class);
		newsCategories = spu.getObject("newsCategories", ArrayList.class);
		schoolList = spu.getObject("schoolList", ArrayList.class);
		gradeList = spu.getObject("gradeList", ArrayList.class);
		
		// Published only after the cached values are loaded, then push start-up is queued in the
		// background.
		instance = this;
		init();
	}
    
    /**
     * 将服务器返回的图片等相对路径补全为绝对路径，供客户端加载图片
     * @param path 图片等相对路径
     * @return 完整的绝对路径
     */
    public static String getAbsUri(String path) {
    	if (TextUtils.isEmpty(path)) return null;
        // A path that already has a scheme is returned unchanged; otherwise it is appended to the
        // REST root, so path img/a.png under root R becomes R/img/a.png.
        return path.contains("://") ? path : Uri.withAppendedPath(Uri.parse(instance.toolNet.getRootUrl()), path).toString();
    }
    
    
    
    /**
     * 将newsCategory写入到SharedPreferences文件中
     * @param newsCategories
     */
	public void setNewsCategory(ArrayList<NewsCategoryItem> newsCategories) {
		this.newsCategories = newsCategories;
		spu.setObject("newsCategories", newsCategories);
	}
	
	public void setApps(ArrayList<Ad> apps) {
		this.apps = apps;
		spu.setObject("apps", apps);
	}
	
	public void setGradeList(ArrayList<String> gradeList) {
		this.gradeList = gradeList;
		spu.setObject("gradeList", gradeList);
	}
	
	public void setSchoolList(ArrayList<Area> schoolList) {
		this.schoolList = schoolList;
		spu.setObject("schoolList", schoolList);
	}
	
    /**
     * 判断是否已登录
     * @return true | false
     */
	public boolean isLogin() {  
    	// The token cookie is filled from myPrefs in afterInject and nulled in logout, so a saved
    	// token counts as logged in at startup.
    	return !TextUtils.isEmpty(this.toolNet.getCookie("token"));
    }
	
    /**
     * 设置user, 同时将登录信息写入到SharedPreferences文件中
     * @param user
     */
	public void setUser(User user) {
		this.user = user;
		spu.setObject("user", user);
    }

	// 设置吐司信息,在非UI线程中也可执行
	@UiThread
	public void setToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	// 自定义提示消息停留时间
	@UiThread
	public void setToast(String msg, int duration) {
		// duration should be Toast.LENGTH_SHORT or LENGTH_LONG.
		Toast.makeText(getApplicationContext(), msg, duration).show();
	}
	

	@AfterInject
    void afterInject() {
        // Runs after injection and before onCreate's body, so every later request carries this
        // handler, the user agent and the saved cookies.
        this.toolNet.setRestErrorHandler(this.netErrorHandler);
        this.toolNet.setHeader("User-Agent", getUserAgent());
        this.toolNet.setCookie("token", myPrefs.token().get());
    	this.toolNet.setCookie("PHPSESSID", myPrefs.session().get());
    }
	@Background
	void init(){	
        JPushInterface.init(this); 	
	}
	@Background
	public void logout(Activity context){
		// Runs on a background thread; mf must already be set, and UI work is handed to
		// logoutCleanUi. The server is told first, while the cookies still name the session.
		toolNet.logout();
		// Removes the saved credentials so the next start-up finds no token or session for
		// afterInject to restore.
		myPrefs.password().remove();
		myPrefs.session().remove();
		myPrefs.token().remove();
		// Clearing the live cookies makes isLogin return false straight away.
		this.toolNet.setCookie("token", null);
		this.toolNet.setCookie("PHPSESSID", null);
		
		((LoginFragment) mf.loginFragment).clearPassword();
		JPushInterface.setAlias(this, null, null);
		// 广播未读消息数归零
		Intent intent = new Intent();
		// The count is sent as the string 0, so receivers must read it with getStringExtra.
		intent.putExtra("msgUnreadCount", "0");
		intent.setAction("NewLocalMessage");
		sendBroadcast(intent);
		
		logoutCleanUi(context);
	}
	@UiThread
	void logoutCleanUi(Activity context) {
		mf.showLogin();		
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and finishes the
		// activities above it instead of opening a new one.
		MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
	}
	public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Returns the default display's width in pixels; getScreenHeight below does the same for
        // height.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕的高
     *
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getHeight();
    }
    
    public static String getUserAgent() {
    	// String plus char concatenation gives the fixed value czjy (Android;).
    	return "czjy " + '(' + "Android;)";
    }
    
}
