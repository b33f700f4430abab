package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.me.MyProfileActivity;
import com.talvetor.guahao.me.SettingActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Real-name verification, and the profile with its head photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTest {
    private static final String PHONE = "13900000004";
    private static final String ID_CARD = "330109199003154417";

    @Before
    public void loggedIn() throws Exception {
        register(PHONE, "abc123");
        loginThroughApp(PHONE, "abc123");
    }

    /** The verification screen, once the profile has filled the view. */
    private static Activity verifyScreen(int filled) throws Exception {
        Activity verify = open(CompletePersonActivity.createIntent(host(), true));
        idleMainUntil(() -> text(verify, filled).length() > 0);
        return verify;
    }

    @Test
    public void realNameVerificationIsSavedAndThenShownReadOnly() throws Exception {
        Activity verify = verifyScreen(R.id.person_login_account);
        assertEquals(PHONE, text(verify, R.id.person_login_account));
        type(verify, R.id.person_name, "张三");
        type(verify, R.id.person_cardid, ID_CARD);
        tap(verify, R.id.actionbar_next_step);
        awaitToast("成功实名认证");
        assertTrue(verify.isFinishing());
        // Account settings then show the account's other fields beside the verification.
        Activity settings = open(new Intent(host(), SettingActivity.class));
        tap(settings, R.id.accountSetting);
        Activity account = open(next(settings));
        assertEquals(PHONE, text(account, R.id.account_num));
        assertEquals(PHONE, text(account, R.id.phone_num));
        assertTrue(text(account, R.id.register_time).matches("注册时间：\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("已认证", text(account, R.id.is_vaild));

        Activity again = verifyScreen(R.id.look_person_name);
        assertEquals(View.VISIBLE, again.findViewById(R.id.look_person_layout).getVisibility());
        assertEquals("张三", text(again, R.id.look_person_name));
        assertEquals(ID_CARD, text(again, R.id.look_person_cardid));
    }

    @Test
    public void nameAndIdCardAreCheckedBeforeSubmitting() throws Exception {
        Activity verify = verifyScreen(R.id.person_login_account);
        tap(verify, R.id.actionbar_next_step);
        awaitToast("姓名不能为空");
        type(verify, R.id.person_name, "张三");
        tap(verify, R.id.actionbar_next_step);
        awaitToast("身份证不能为空");
        type(verify, R.id.person_cardid, "33010919900315441");
        tap(verify, R.id.actionbar_next_step);
        awaitToast("身份证格式不正确");
        assertFalse(verify.isFinishing());
        assertEquals(0, AppTestSupport.stub().getPersonalInfo(true).getIsRealNameVerify());
    }

    @Test
    public void profileSavesTheSexAndUploadsAHeadPhoto() throws Exception {
        PersonalInfo info = new PersonalInfo();
        info.setUserName("张三");
        info.setIdentityCard(ID_CARD);
        AppTestSupport.stub().updatePersonalInfo(info);

        Activity profile = open(new Intent(host(), MyProfileActivity.class));
        idleMainUntil(() -> text(profile, R.id.name).equals("张三"));
        assertEquals("", text(profile, R.id.sex));
        tap(profile, R.id.saveBtn);
        awaitToast("请选择性别");
        tap(profile, R.id.sexLayout);
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        sexes.performItemClick(sexes.getAdapter().getView(0, null, sexes), 0, 0);
        assertEquals("男", text(profile, R.id.sex));

        // The photo: from the album, then the crop, whose picture is uploaded.
        tap(profile, R.id.topLayout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = nextForResult(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = nextForResult(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        awaitToast("头像上传成功");

        tap(profile, R.id.saveBtn);
        awaitToast("保存个人信息成功");
        assertTrue(profile.isFinishing());
        PersonalInfo saved = AppTestSupport.stub().getPersonalInfo(false);
        assertEquals("1", saved.getSex());
        assertNotNull(AppTestSupport.stub().getBitmapFromUrl(saved.getHeadImage()));
    }
}
