package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The doctor's expert labels, voting with a review, and the reviews of a label. */
@RunWith(RobolectricTestRunner.class)
public class DoctorVoteTest extends DoctorTestBase {

    private static DoctExpertVoteListActivity openVotes() {
        DoctorHomeActivity home = openHome("20001", "王建国");
        home.findViewById(R.id.patient_vote_item).performClick();
        return open(DoctExpertVoteListActivity.class, awaitStarted(home));
    }

    /** Fills the vote form (stars: guide, waiting, attitude, effect) and submits it. */
    private static void submit(Activity form, String disease, String content, int... stars) {
        ((EditText) form.findViewById(R.id.editDiseaseName)).setText(disease);
        ((EditText) form.findViewById(R.id.editContent)).setText(content);
        int[] bars = {R.id.ratingGuideService, R.id.ratingWaitingTime, R.id.ratingDoctorAttitude, R.id.ratingtreatmentEffect};
        for (int i = 0; i < stars.length; i++) {
            ((RatingBar) form.findViewById(bars[i])).setRating(stars[i]);
        }
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void voteWithAReviewCountsForItsLabelAndShowsAmongTheLabelsReviews() throws Exception {
        AppTestSupport.registerAndLogin("13800008020", "secret1");
        DoctExpertVoteListActivity votes = openVotes();
        assertEquals("[冠心病|2票|, 高血压|1票|]", rows(listWith(votes, "冠心病")).toString());

        votes.findViewById(R.id.btnVote).performClick();
        ShadowActivity.IntentForResult request = shadowOf(votes).getNextStartedActivityForResult();
        DoctorCommentAddActivity form = open(DoctorCommentAddActivity.class, request.intent);
        submit(form, "冠心病", "复查时医生很耐心，讲解清楚，用药后症状明显好转。", 5, 4, 5, 5);
        awaitToast("投票成功！");
        shadowOf(votes).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
        clickRow(listWith(votes, "冠心病|3票|"), "冠心病");
        idleMainUntil(() -> votes.findViewById(R.id.btnVoteLayout).getVisibility() == View.GONE);

        List<String> rows = rows(listWith(open(DoctorCommentListActivity.class, awaitStarted(votes)), "明显好转"));
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("1**|") && rows.get(0).contains("用药后症状明显好转"));
        assertTrue(rows.get(2), rows.get(2).contains("支架手术"));
    }

    @Test
    public void formChecksItsFieldsAndTheServerTakesOneVotePerDoctor() throws Exception {
        AppTestSupport.registerAndLogin("13800008021", "secret1");
        Intent intent = DoctorCommentAddActivity.createIntent(RuntimeEnvironment.getApplication(), "20002", "李秀兰");
        DoctorCommentAddActivity form = open(DoctorCommentAddActivity.class, intent);
        submit(form, "", "");
        awaitToast("疾病名称输入无效(必须包含中文字符)");
        submit(form, "胃炎", "很好");
        awaitToast("就诊经历输入无效(至少填写10个字符且包含中文字符)");
        submit(form, "胃炎", "胃镜做得很顺利，医生交代得很清楚。");
        awaitToast("请给导医服务评分");
        submit(form, "胃炎", "胃镜做得很顺利，医生交代得很清楚。", 4, 4, 4, 4);
        awaitToast("投票成功！");

        DoctorCommentAddActivity again = open(DoctorCommentAddActivity.class, intent);
        submit(again, "胃炎", "第二次就诊，医生依然很耐心细致。", 5, 5, 5, 5);
        awaitToast("您已经给该医生投过票了");
        assertFalse(again.isFinishing());
    }

    @Test
    public void followingOrVotingWithoutLoginOpensTheLoginScreen() {
        DoctorHomeActivity home = openHome("20001", "王建国");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        home.findViewById(R.id.patient_vote_item).performClick();
        DoctExpertVoteListActivity votes = open(DoctExpertVoteListActivity.class, awaitStarted(home));
        listWith(votes, "冠心病");
        votes.findViewById(R.id.btnVote).performClick();
        assertEquals(LoginActivity.createIntent().getAction(), awaitStarted(votes).getAction());
    }
}
