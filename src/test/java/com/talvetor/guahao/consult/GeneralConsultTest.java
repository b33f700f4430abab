package com.talvetor.guahao.consult;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.consult.ConsultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.consult.before.BeforeConsultingListActivity;
import com.talvetor.guahao.consult.before.SubmitConsultActivity;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.push.chat.ImagePreviewActivity;
import com.talvetor.guahao.selectpic.AlbumActivity;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** General-practitioner consult from the consult tab, with photos picked, taken and previewed. */
@RunWith(RobolectricTestRunner.class)
public class GeneralConsultTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        loginWithPatient();
    }

    @After
    public void tearDown() {
        close(null);
        BackendServer.stop();
    }

    @Test
    public void consultTabToAGeneralPractitionerWithPhotosAndTheConversation() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        idleMainUntil(() -> home.findViewById(R.id.tabYiSheng) != null);
        ((RadioButton) home.findViewById(R.id.tabYiSheng)).performClick();
        idleMainUntil(() -> shows(home, "王建国"));
        click(home, R.id.consult_quanke);
        Intent formIntent = next(home, SubmitConsultActivity.class);
        // Left behind, the banner carousel's fling never ends under Robolectric's paused animation clock.
        close(home);
        SubmitConsultActivity form = open(SubmitConsultActivity.class, formIntent);
        TextView age = (TextView) form.findViewById(R.id.submit_patient_info_age);
        idleMainUntil(() -> age.length() > 0);

        age.setText("");
        type(form, R.id.submit_diease_description, QUESTION);
        actionBarNext(form);
        idleMainUntil(() -> toast().equals(form.getString(R.string.submit_consult_age_error)));
        age.setText("6");
        click(form, R.id.sex_women);
        click(form, R.id.consult_dept_layout);
        idleMainUntil(() -> shows(form, "儿科"));
        clickText(form, "儿科");
        assertTrue(shows(form, "儿科"));

        // Two pictures from the album folder, then one taken with the camera.
        File[] old = new File(UrlManager.ALBUM_PATH).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        picture(new File(UrlManager.ALBUM_PATH, "a.jpg"));
        picture(new File(UrlManager.ALBUM_PATH, "b.jpg"));
        click(form, R.id.upload_img_btn);
        Intent popupIntent = next(form, PopupPhotoActivity.class);
        PopupPhotoActivity popup = open(PopupPhotoActivity.class, popupIntent);
        click(popup, R.id.take_photo);
        Intent albumIntent = next(popup, AlbumActivity.class);
        AlbumActivity album = open(AlbumActivity.class, albumIntent);
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        idleMainUntil(() -> grid.getAdapter().getCount() == 2);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        click(album, R.id.ok_button);
        returnResult(album, popup, albumIntent);
        returnResult(popup, form, popupIntent);
        GridView photos = (GridView) form.findViewById(R.id.add_imgs_view);
        idleMainUntil(() -> photos.getAdapter().getCount() == 3);

        shadowOf(photos).performItemClick(2);
        Intent cameraPopupIntent = next(form, PopupPhotoActivity.class);
        PopupPhotoActivity cameraPopup = open(PopupPhotoActivity.class, cameraPopupIntent);
        click(cameraPopup, R.id.capture_photo);
        Intent camera = shadowOf(cameraPopup).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(cameraPopup).receiveResult(camera, Activity.RESULT_OK, null);
        returnResult(cameraPopup, form, cameraPopupIntent);
        idleMainUntil(() -> photos.getAdapter().getCount() == 4);

        // Preview the first picture and delete it.
        shadowOf(photos).performItemClick(0);
        Intent previewIntent = next(form, ImagePreviewActivity.class);
        ImagePreviewActivity preview = open(ImagePreviewActivity.class, previewIntent);
        actionBarNext(preview);
        preview.getWindow().getDecorView().findViewById(R.id.actionbar_home_btn).performClick();
        assertEquals(2, shadowOf(preview).getResultIntent().getStringArrayListExtra("previewImage").size());
        returnResult(preview, form, previewIntent);
        assertEquals(3, photos.getAdapter().getCount());

        actionBarNext(form);
        Intent chatIntent = next(form, BeforeConsultingListActivity.class);
        String consultId = chatIntent.getStringExtra("com.talvetor.plat.guizhou.extra.EXTRA_CONSULTID");
        BackendServer.doctorRepliesToConsult(consultId, "20002", "建议先到儿科就诊，多喝温水");
        BeforeConsultingListActivity chat = open(BeforeConsultingListActivity.class, chatIntent);
        idleMainUntil(() -> shows(chat, "建议先到儿科就诊，多喝温水"));
        // The question carries the two uploaded pictures, served back by the stand-in.
        BeforeConsultHistoryMessage first = chatItems(chat).get(0);
        assertEquals(QUESTION, first.get_text());
        String[] images = first.get_image().split(",");
        assertEquals(2, images.length);
        assertTrue(images[0].startsWith("http://127.0.0.1:" + BackendServer.port() + "/files/"));

        type(chat, R.id.reply_chat_text_et, "好的，谢谢医生");
        click(chat, R.id.reply_chat_send_btn);
        idleMainUntil(() -> serverTexts(consultId).contains("0:好的，谢谢医生"));
    }
}
