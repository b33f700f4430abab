/*
 * Lets the user edit one free-text field (medical history, drug allergy, or food and contact
 * allergy) and hands the edited text back to the caller as an activity result. A caller builds the
 * launch intent with getIntent, passing a type code, a display name and the current text. onCreate
 * reads these extras, then fills the action bar title, the tag cloud and the text box. The tag
 * cloud shows a label set chosen by the type code, and tapping a label appends it to the text box.
 * Saving puts the whole text box contents under HAS_INPUT in the result intent.
 */
package com.talvetor.guahao.emergency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.view.flowLayout.FlowLayout;
import com.talvetor.guahao.view.flowLayout.TagAdapter;
import com.talvetor.guahao.view.flowLayout.TagFlowLayout;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_memer_special_info)
public class MemerSpecialInfoActivity extends BaseActivity implements
        View.OnClickListener {

    @InjectView(R.id.flow_layout)
    private TagFlowLayout flowLayout;
    /**
     * Built in initFlowLayout from the label array chosen for editType.
     */
    private TagAdapter<String> adapter;

    @InjectView(R.id.remark)
    private EditText remark;

    @InjectView(R.id.tips_info)
    private TextView tipsInfo;

    /**
     * Type codes accepted in the edit_type extra; each selects its own label array in
     * switchGetLabels.
     */
    public static final int MEDICAL_HISTORY = 1;

    public static final int DRUG_ALLERGY = 2;

    public static final int FOOD_AND_CONTACT_ALLERGY = 3;

    private int editType;

    private String editTypeName;

    /**
     * Text passed in by the caller and shown in the text box on start; newInput holds what is
     * returned on save.
     */
    private String hasInput = "";
    private String newInput = "";

    private final static String EDIT_TYPE = "edit_type";

    private final static String EDIT_TYPE_NAME = "edit_type_name";

    public static final String HAS_INPUT = "has_input";

    /**
     * Start the returned intent for a result to get the edited text back under HAS_INPUT.
     */
    public static Intent getIntent(Context context, int editType,
            String editTypeName, String hasInput) {
        Intent i = new Intent(context, MemerSpecialInfoActivity.class);
        i.putExtra(EDIT_TYPE, editType);
        i.putExtra(EDIT_TYPE_NAME, editTypeName);
        i.putExtra(HAS_INPUT, hasInput);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing edit_type extra gives 0, which matches no case in switchGetLabels, so the tag
        // cloud stays empty.
        editType = getIntent().getIntExtra(EDIT_TYPE, 0);
        editTypeName = getIntent().getStringExtra(EDIT_TYPE_NAME);
        hasInput = getIntent().getStringExtra(HAS_INPUT);

        initActionBar();
        // editType must already be read at this point, because switchGetLabels depends on it.
        initFlowLayout(switchGetLabels());
        initLabelInfo();
    }

    private void initActionBar() {
        ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
                getResources().getDrawable(R.drawable.ic_back), editTypeName,
                Html.fromHtml("<font color=#687BD1>保存</font>"), null);
    }

    private void initLabelInfo() {
        tipsInfo.setText(Html.fromHtml("你的" + editTypeName
                + "<font color=#E2DFE0>(可从常见标签中选择)</font>"));
        remark.setHint("请输入补充你的" + editTypeName);
        // Prefills the caller's existing text, so saving without edits returns it unchanged.
        remark.setText(hasInput);
    }

    private String[] switchGetLabels() {
        // Starts as an empty array, so an unknown type code yields zero tags rather than null.
        String[] tags = {};
        switch (editType) {
            case MEDICAL_HISTORY:
                tags = getResources().getStringArray(
                        R.array.medical_history_labels);
                break;
            case DRUG_ALLERGY:
                tags = getResources().getStringArray(R.array.drug_allergy_labels);
                break;
            case FOOD_AND_CONTACT_ALLERGY:
                tags = getResources().getStringArray(
                        R.array.food_and_contact_allergy_labels);
                break;
        }
        return tags;
    }

    private void initFlowLayout(final String[] tags) {
        adapter = new TagAdapter<String>(tags) {

            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView label = (TextView) LayoutInflater.from(
                        MemerSpecialInfoActivity.this).inflate(
                        R.layout.activity_memer_special_info_item, null);
                label.setText(t);
                return label;
            }
        };
        flowLayout.setAdapter(adapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position,
                    FlowLayout parent) {
                // Reloads the same array for editType, so position indexes the same order the
                // adapter was built from. Each tap appends the label plus "、". For example, text
                // "A、" followed by a tap on "B" gives "A、B、". Tapping the same label twice appends
                // it twice.
                String[] tags = switchGetLabels();
                remark.setText(remark.getText().toString() + tags[position]
                        + "、");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_btn:
                // Leaves without calling setResult, so the caller gets RESULT_CANCELED and no
                // text.
                finish();
                break;
            case R.id.actionbar_next_step:
                //返回结果
                newInput = remark.getText().toString();
                Intent i = new Intent();
                i.putExtra(HAS_INPUT, newInput);
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }
}
