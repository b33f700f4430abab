package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.account.Screens.awaitToast;
import static com.talvetor.guahao.account.Screens.open;
import static com.talvetor.guahao.account.Screens.tap;
import static com.talvetor.guahao.account.Screens.text;
import static com.talvetor.guahao.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.me.MyAccountInformationActivity;
import com.talvetor.guahao.me.MyProfileActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J8 (real-name verification) and J10 (profile and head photo). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String PHONE = "13900000004";
    private static final String ID_CARD = "330109199003154417";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        Screens.register(PHONE, "abc123");
        Screens.loginThroughApp(PHONE, "abc123");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).get();
    }

    @Test
    public void realNameVerificationIsSavedAndThenShownReadOnly() throws Exception {
        Activity verify = open(CompletePersonActivity.createIntent(host(), true));
        idleMainUntil(() -> verify.findViewById(R.id.complete_person_layout).getVisibility() == View.VISIBLE);
        assertEquals(PHONE, text(verify, R.id.person_login_account));
        type(verify, R.id.person_name, "张三");
        type(verify, R.id.person_cardid, ID_CARD);
        tap(verify, R.id.actionbar_next_step);
        awaitToast("成功实名认证");
        assertTrue(verify.isFinishing());

        Activity again = open(CompletePersonActivity.createIntent(verify));
        idleMainUntil(() -> again.findViewById(R.id.look_person_layout).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(again, R.id.look_person_name));
        assertEquals(ID_CARD, text(again, R.id.look_person_cardid));
        assertEquals(View.GONE, again.findViewById(R.id.complete_person_layout).getVisibility());
    }

    @Test
    public void nameAndIdCardAreCheckedBeforeSubmitting() throws Exception {
        Activity verify = open(CompletePersonActivity.createIntent(host()));
        idleMainUntil(() -> verify.findViewById(R.id.complete_person_layout).getVisibility() == View.VISIBLE);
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
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(source).clickOnItem(0);
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        awaitToast("头像上传成功");

        tap(profile, R.id.saveBtn);
        awaitToast("保存个人信息成功");
        assertTrue(profile.isFinishing());
        PersonalInfo saved = AppTestSupport.stub().getPersonalInfo(false);
        assertEquals("1", saved.getSex());
        assertNotNull(AppTestSupport.stub().getBitmapFromUrl(saved.getHeadImage()));
    }

    @Test
    public void accountInformationShowsTheLoginNameAndChangesThePhoto() throws Exception {
        Activity account = open(new Intent(host(), MyAccountInformationActivity.class));
        idleMainUntil(() -> text(account, R.id.name).equals(PHONE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(account, R.id.topLayout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        awaitToast("头像上传成功");
        assertTrue(AppTestSupport.stub().getPersonalInfo(false).getHeadImage().startsWith("/files/"));
    }
}
