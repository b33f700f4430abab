package com.talvetor.guahao.web;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.*;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.plat.xiaoshan.wxapi.WXEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** H5 pages from H5_BASE_URL in WebShareAcvtiity, and their login hand-off; their WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends HomeSteps {

    private WebShareAcvtiity web;
    private WebView view;

    @Before
    public void pointH5AtTheStandIn() {
        // configure.properties names port 8090; the stand-in runs on a free port.
        H5WebUrl.H5_BASE_URL = "http://127.0.0.1:" + BackendServer.port() + "/h5";
    }

    /** Opens the page the intent names; returns the URL its web view loads. */
    private String open(Intent toWeb) {
        web = Robolectric.buildActivity(WebShareAcvtiity.class, toWeb).setup().get();
        view = (WebView) web.findViewById(R.id.webView);
        idleMainUntil(() -> shadowOf(view).getLastLoadedUrl() != null);
        return shadowOf(view).getLastLoadedUrl();
    }

    private boolean follow(String link) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    }

    private static String handOff() {
        String token = ((GuahaoApplication) RuntimeEnvironment.getApplication())._getUserData().getAuthentication();
        return "javascript:getAppLoginToken('" + token + "','/h5/#!/my/binding')";
    }

    @Test
    public void theAgreementPageHandsOffToLoginAndGetsTheToken() throws Exception {
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agreement).performClick();
        String url = open(nextStarted(signUp));
        assertEquals(H5WebUrl.H5_BASE_URL + "/#!/activity?step=reg-agreement", url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("<title>健康服务</title>") && page.contains("用户注册协议"));

        // The page's login link opens the login screen; once logged in, the page gets the token.
        Matcher link = Pattern.compile("href=\"(weiyi:login[^\"]*)\"").matcher(page);
        assertTrue(link.find() && follow(link.group(1)));
        Intent toLogin = nextStarted(web);
        assertEquals("com.talvetor.plat.guizhou.LOGIN", toLogin.getAction());
        AppTestSupport.registerAndLogin("13800000031", "secret1");
        shadowOf(web).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals(handOff(), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void loggedInPagesGetTheTokenAtOnceAndThePartnerReturnClosesThem() throws Exception {
        AppTestSupport.registerAndLogin("13800000032", "secret1");
        Activity account = Robolectric.buildActivity(AccountSettingActivity.class, AccountSettingActivity.createIntent(
                RuntimeEnvironment.getApplication(), AppTestSupport.stub().getPersonalInfo(false))).setup().get();
        account.findViewById(R.id.modify_moblie).performClick();
        assertEquals(H5WebUrl.H5_BASE_URL + "/#!/my/binding", open(nextStarted(account)));

        follow("weiyi:login?to=/h5/#!/my/binding");
        assertEquals(handOff(), shadowOf(view).getLastLoadedUrl());
        assertTrue(follow("http://partner.example/partners/bind/jump?secret=abc%3D"));
        assertTrue(web.isFinishing());
        assertEquals("abc=", shadowOf(web).getResultIntent().getStringExtra("secret"));
    }

    @Test
    public void theShareButtonSendsThePageToWechatWhichAnswersCancelled() throws Exception {
        open(WebShareAcvtiity.createIntent(RuntimeEnvironment.getApplication(), H5WebUrl.H5_BASE_URL + "/", true, 0));
        tapActionBar(web.getSupportActionBar(), R.id.actionbar_next_step);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, nextStarted(web)).setup().get().isFinishing());
        assertFalse(web.isFinishing());
    }
}
