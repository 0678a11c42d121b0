/*
 * Each test starts a Backend on a loopback port picked by the system, points a new ToolNet_ at it,
 * and stops the server afterwards, so every test begins with freshly seeded data and no session.
 * The tests check the client's parsed answers: the code of 1 or 0, the message, and returned data.
 * Sessions depend on the token and PHPSESSID cookies the backend sets at login or on a code
 * request, which the tests read and overwrite through getCookie and setCookie. Some checks bypass
 * the client and read the backend's last SMS code or a stored user to confirm a call changed the
 * server's state.
 */
package com.pritetro.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.qqtheme.framework.picker.Area;
import cn.qqtheme.framework.picker.Cat;
import com.pritetro.android.entity.BaseInfo;
import com.pritetro.android.entity.MessageItem;
import com.pritetro.android.entity.ObjectInfo;
import com.pritetro.android.entity.PageInfo;
import com.pritetro.android.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Backend;

/**
 * The REST client, through its own code, against the backend stand-in on a free loopback port; with
 * the calls no screen makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolNetTest {
    private Backend backend;
    private ToolNet_ toolNet;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; getPort reads back the bound one for the root
        // URL.
        backend = new Backend().start(0);
        toolNet = new ToolNet_(RuntimeEnvironment.getApplication());
        toolNet.setRootUrl("http://127.0.0.1:" + backend.getPort());
    }

    @After
    public void tearDown() {
        // Stops the server and its thread pool so neither outlives the test.
        backend.stop();
    }

    private ObjectInfo<User> login(String mobile, String password) {
        // set replaces any earlier value for a key, so each field is sent once.
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.set("mobile", mobile);
        params.set("password", password);
        return toolNet.login(params);
    }

    @Test
    public void loginStoresSessionCookiesAndUserinfoAnswersThatUser() {
        // Unless a setting points it elsewhere, the server is reached over TLS.
        assertTrue(new ToolNet_(RuntimeEnvironment.getApplication()).getRootUrl().startsWith("https://"));
        ObjectInfo<User> info = login("13900139002", "teacher123");
        assertEquals(1, info.code);
        // The backend's login sets both cookies to random 32-character hex values, so an empty
        // value means the client did not keep them.
        assertFalse(toolNet.getCookie("token").isEmpty());
        assertFalse(toolNet.getCookie("PHPSESSID").isEmpty());

        ObjectInfo<User> me = toolNet.getMyInfo();
        assertEquals(1, me.code);
        assertEquals("13900139002", me.data.mobile);
        assertEquals("陈志远", me.data.person.name);
        // Boxed so assertEquals compares two Integer objects.
        assertEquals(Integer.valueOf(1), me.data.person.is_teacher);
    }

    @Test
    public void wrongPasswordAnswersTheServersMessage() {
        ObjectInfo<User> info = login("13900139002", "wrong");
        assertEquals(0, info.code);
        assertEquals("密码错误", info.msg);
        // A refused login sets no cookies, so the client has no token at all.
        assertNull(toolNet.getCookie("token"));
    }

    @Test
    public void callsWithoutOrAfterASessionAreRefused() {
        // Without a token, the backend's signed-in routes answer code 0 with a message and no data
        // field.
        ObjectInfo<User> me = toolNet.getMyInfo();
        assertEquals(0, me.code);
        assertEquals("请先登录", me.msg);
        assertNull(me.data);

        login("13800138001", "parent123");
        String token = toolNet.getCookie("token");
        toolNet.logout();
        // Logout drops the session on the server and blanks the cookies; restoring the old token
        // shows that the server refuses the ended session.
        toolNet.setCookie("token", token); // the server has ended that session
        assertEquals(0, toolNet.getMyInfo().code);
    }

    @Test
    public void categoriesByModuleAndAreasComeBackAsTrees() {
        assertEquals("学习用品", toolNet.getBuyCategory().list.get(0).catname); // moduleid 6
        assertEquals("图书教材", toolNet.getSellCategory().list.get(0).catname); // 5
        BaseInfo<Cat> company = toolNet.getCompanyCategory(); // 4
        assertEquals(1, company.code);
        // Categories nest through children lists, so this reads the second entry two levels below
        // the first top-level category.
        assertEquals("语文", company.list.get(0).children.get(0).children.get(1).catname);
        assertEquals("文体场馆", company.list.get(1).catname);

        BaseInfo<Area> areas = toolNet.getArea();
        assertEquals(3, areas.list.size());
        // The area call returns the full tree here, so each top-level area keeps its children.
        assertEquals("朝阳街道", areas.list.get(0).children.get(1).areaname);
    }

    @Test
    public void profileDataAndImagesNeedTheSessionAndAreStored() throws Exception {
        LinkedMultiValueMap<String, Object> data = new LinkedMultiValueMap<>();
        data.set("company", "城西中学");
        // The profile call is refused before login, even though the data is valid.
        assertEquals("请先登录", toolNet.setMyData(data).msg);
        login("13900139002", "teacher123");
        BaseInfo saved = toolNet.setMyData(data);
        assertEquals("资料已保存", saved.msg);
        // BaseInfo answers carry result 2 when the call succeeded.
        assertEquals(2, saved.result);
        assertEquals("城西中学", backend.user("13900139002").get("company").getAsString());
        // A request with none of the profile fields the backend accepts changes nothing and is
        // refused.
        assertEquals(0, toolNet.setMyData(new LinkedMultiValueMap<>()).code);

        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        LinkedMultiValueMap<String, Object> images = new LinkedMultiValueMap<>();
        images.set("file", new FileSystemResource(png));
        BaseInfo uploaded = toolNet.uploadImage(images);
        assertEquals(1, uploaded.code);
        // The returned obj is a path relative to the root, which the backend serves back with the
        // stored bytes unchanged.
        try (InputStream in = new URL(toolNet.getRootUrl() + "/" + uploaded.obj).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        assertEquals("请选择图片", toolNet.uploadImage(new LinkedMultiValueMap<>()).msg);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LinkedMultiValueMap<String, String> who = new LinkedMultiValueMap<>();
        who.set("mobile", "13600000000");
        assertEquals("该手机号未注册", toolNet.getForgetPasswordCaptcha(who).msg);
        who.set("mobile", "13800138001");
        assertEquals(1, toolNet.getForgetPasswordCaptcha(who).code);
        // The code request sets PHPSESSID, and the backend ties that session to the number. The
        // reset call carries no mobile, so it depends on this cookie.
        assertFalse(toolNet.getCookie("PHPSESSID").isEmpty()); // the reset goes with this session

        // Fails unless the random six-digit code happens to be 000000. A failed check does not use
        // the code up, so the real one still works next.
        assertEquals(0, toolNet.forgetResetPassword("newpass1", "000000").code);
        // lastCode reads the code the backend issued and has not yet seen used.
        BaseInfo reset = toolNet.forgetResetPassword("newpass1", backend.lastCode("13800138001"));
        assertEquals("密码已重置，请使用新密码登录", reset.msg);
        // After the reset, the old password is refused and the new one signs in.
        assertEquals(0, login("13800138001", "parent123").code);
        assertEquals(1, login("13800138001", "newpass1").code);
    }

    @Test
    public void sentMessageReachesItsRecipient() {
        login("13800138001", "parent123");
        // sendMessage takes title, content, typeid, touser (id or mobile), ok
        assertEquals("收信人不存在", toolNet.sendMessage("周末课程", "请问有名额吗", "2", "13600000000", "1").msg);
        assertEquals(1, toolNet.sendMessage("周末课程", "请问有名额吗", "2", "13900139002", "1").code);

        // Signing in as the recipient replaces the sender's token cookie, so later calls act as
        // the recipient.
        login("13900139002", "teacher123");
        PageInfo<MessageItem> unread = toolNet.getUnreadMessage();
        assertEquals(2, unread.data.total);
        assertEquals("周末课程", unread.data.data.get(0).title);
        assertEquals("请问有名额吗", unread.data.data.get(0).content);
        // The sender's name is copied into the message when it is sent.
        assertEquals("王丽华", unread.data.data.get(0).fromuserNick);
    }
}
