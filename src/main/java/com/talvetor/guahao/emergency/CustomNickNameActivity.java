/*
 * Lets the user type a free-form nickname and returns it to the calling activity as a result. The
 * action bar gets a back icon and a save label. Save puts the EditText text under the "nickname"
 * extra with RESULT_OK and closes. Back closes without setting a result, so the caller sees a
 * cancelled result.
 */
package com.talvetor.guahao.emergency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_custom_nickname)
public class CustomNickNameActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.nickname_view)
    private EditText nickNameView;

    public static Intent getIntent(Context context) {
        return new Intent(context, CustomNickNameActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), "自定义昵称", Html.fromHtml("<font color=#687BD1>保存</font>"), null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_home_btn:
                finish();
                break;
            case R.id.actionbar_next_step:
                Intent data = new Intent();
                // The key "nickname" must match what MemerInfoActivity reads for CUSTOM_NICKNAME.
                // The text is returned as typed, even when empty, and only the caller's save
                // validation checks it.
                data.putExtra("nickname", nickNameView.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
