package com.pritetro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.util.LinkedMultiValueMap;

import backend.Backend;

/** The REST client, through its own code, against the backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolNetTest {
    private Backend backend;
    private ToolNet_ toolNet;

    @Before
    public void setUp() throws Exception {
        backend = new Backend().start(0);
        toolNet = new ToolNet_(RuntimeEnvironment.getApplication());
        toolNet.setRootUrl("http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ObjectInfo<User> login(String mobile, String password) {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", mobile);
        params.set("password", password);
        return toolNet.login(params);
    }

    @Test
    public void loginStoresSessionCookiesAndUserinfoAnswersThatUser() {
        ObjectInfo<User> info = login("13900139002", "teacher123");
        assertEquals(1, info.code);
        assertFalse(toolNet.getCookie("token").isEmpty());
        assertFalse(toolNet.getCookie("PHPSESSID").isEmpty());

        ObjectInfo<User> me = toolNet.getMyInfo();
        assertEquals(1, me.code);
        assertEquals("13900139002", me.data.mobile);
        assertEquals("陈志远", me.data.person.name);
        assertEquals(Integer.valueOf(1), me.data.person.is_teacher);
    }

    @Test
    public void wrongPasswordAnswersTheServersMessage() {
        ObjectInfo<User> info = login("13900139002", "wrong");
        assertEquals(0, info.code);
        assertEquals("密码错误", info.msg);
        assertNull(toolNet.getCookie("token"));
    }

    @Test
    public void callsWithoutOrAfterASessionAreRefused() {
        ObjectInfo<User> me = toolNet.getMyInfo();
        assertEquals(0, me.code);
        assertEquals("请先登录", me.msg);
        assertNull(me.data);

        login("13800138001", "parent123");
        String token = toolNet.getCookie("token");
        toolNet.logout();
        toolNet.setCookie("token", token); // the server has ended that session
        assertEquals(0, toolNet.getMyInfo().code);
    }
}
