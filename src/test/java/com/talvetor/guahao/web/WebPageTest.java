package com.talvetor.guahao.web;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.HomeSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AccountSettingActivity;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.SignUpActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J48: H5 pages from H5_BASE_URL in WebShareAcvtiity, and their login hand-off. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // configure.properties names port 8090; the stand-in runs on a free port.
        H5WebUrl.H5_BASE_URL = "http://127.0.0.1:" + BackendServer.port() + "/h5";
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Opens the page the intent names and returns its web view once the URL is loaded. */
    private static WebView open(Intent toWeb, WebShareAcvtiity[] web) {
        web[0] = Robolectric.buildActivity(WebShareAcvtiity.class, toWeb).setup().get();
        WebView view = (WebView) web[0].findViewById(R.id.webView);
        idleMainUntil(() -> shadowOf(view).getLastLoadedUrl() != null);
        return view;
    }

    /** What the web view would show: the page the server gives for the URL. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String token() {
        return ((GuahaoApplication) RuntimeEnvironment.getApplication())._getUserData().getAuthentication();
    }

    @Test
    public void theAgreementPageHandsOffToLoginAndGetsTheToken() throws Exception {
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agreement).performClick();
        WebShareAcvtiity[] web = new WebShareAcvtiity[1];
        WebView view = open(nextStarted(signUp), web);
        assertEquals(H5WebUrl.H5_BASE_URL + "/#!/activity?step=reg-agreement", shadowOf(view).getLastLoadedUrl());
        String page = fetch(shadowOf(view).getLastLoadedUrl());
        assertTrue(page.contains("<title>健康服务</title>") && page.contains("用户注册协议"));

        // The page's login link: the app opens its login screen and, once logged in, gives the token to the page.
        Matcher link = Pattern.compile("href=\"(weiyi:login[^\"]*)\"").matcher(page);
        assertTrue(link.find());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
        Intent toLogin = nextStarted(web[0]);
        assertEquals("com.talvetor.plat.guizhou.LOGIN", toLogin.getAction());
        AppTestSupport.registerAndLogin("13800000031", "secret1");
        shadowOf(web[0]).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals("javascript:getAppLoginToken('" + token() + "','/h5/#!/my/binding')",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void loggedInPagesGetTheTokenAtOnceAndThePartnerReturnClosesThePage() throws Exception {
        AppTestSupport.registerAndLogin("13800000032", "secret1");
        Activity account = Robolectric.buildActivity(AccountSettingActivity.class,
                AccountSettingActivity.createIntent(RuntimeEnvironment.getApplication(),
                        AppTestSupport.stub().getPersonalInfo(false)))
                .setup().get();
        account.findViewById(R.id.modify_moblie).performClick();
        WebShareAcvtiity[] web = new WebShareAcvtiity[1];
        WebView view = open(nextStarted(account), web);
        assertEquals(H5WebUrl.H5_BASE_URL + "/#!/my/binding", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weiyi:login?to=/h5/#!/my/binding");
        assertEquals("javascript:getAppLoginToken('" + token() + "','/h5/#!/my/binding')",
                shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:085185512000"));
        assertEquals("tel:085185512000", nextStarted(web[0]).getDataString());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://partner.example/partners/bind/jump?secret=abc%3D"));
        assertTrue(web[0].isFinishing());
        assertEquals("abc=", shadowOf(web[0]).getResultIntent().getStringExtra("secret"));
    }
}
