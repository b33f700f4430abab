/*
 * Hosts a chat about one doctor's consultation: the ConsultMessage extra names the doctor, titles
 * the action bar and seeds the chat fragment placed in the container. Each onStart fetches the
 * doctor's consult number in the background and uses it to enable and label the consult button.
 * Patient details arrive through updateTitle, and only after that can the click handler build a
 * ContactEntity for the consult-submit or case-history screens. Leaving by the back key or home
 * returns the message to the caller as the activity result.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.CaseHistoryDetailListActivity;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.consult_doctor_chat_activity)
public class ConsultDoctorChatActivity extends BaseFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.patient_name)
    private TextView patientName;
    @InjectView(R.id.patient_age)
    private TextView patientAge;
    @InjectView(R.id.patient_sex)
    private TextView patientSex;
    @InjectView(R.id.consult_btn)
    private Button consultBtn;

    @InjectView(R.id.patient_info_btn)
    private View patientInfoBtn;
    /**
     * Must be present: onCreate reads it for the action bar title and the fragment, and the number
     * task reads its doctor id.
     */
    @InjectExtra("com.talvetor.plat.guizhou.extra.CONSULT_MESSAGE")
    private ConsultMessage consultMessage;

    @Inject
    private IGuahaoServerStub mStub;
    /**
     * Stays null until the number task succeeds, and is passed as-is to the submit screen.
     */
    private Integer consultNumber;
    /**
     * Null until updateTitle runs; onClick does nothing while it is null.
     */
    private ConsultHistoryMessage historyMessage;

    public static Intent createIntent(final Activity content, ConsultMessage msg) {
        return new Intents.Builder(content, ConsultDoctorChatActivity.class).consultMessage(msg).toIntent();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is configured before the fragment is added, and both depend on the
        // injected message.
        configureActionBar();
        init();
    }

    private void init() {
        Fragment newFragment = ConsultDoctorChatFragment.newInstance(consultMessage);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, newFragment);
        ft.commit();

        //设置 建档 按钮的点击事件响应
        patientInfoBtn.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the activity refreshes the button state.
        new GetConsultNumberTask(this).execute();
    }

    private void configureActionBar() {
        ActionBar bar = getSupportActionBar();
        ActionBarUtils.wrapCustomActionBar(this, bar, consultMessage.get_userName());
        bar.setHomeButtonEnabled(true);
        bar.setIcon(R.drawable.ic_back);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // A first back release sets the result and finishes before the default handling runs;
        // repeated key events are ignored here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
            default:
                break;

        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    private void back() {
        // The message is put back on the launching intent, which is returned as result data with
        // RESULT_OK.
        setResult(RESULT_OK, getIntent().putExtra("com.talvetor.plat.guizhou.extra.CONSULT_MESSAGE", consultMessage));
        finish();
    }

    @Override
    public void onClick(View v) {
    	
    	if(historyMessage!=null){
	        ContactEntity entity = new ContactEntity();
	        entity.setId(historyMessage.get_patientId());
	        entity.setName(historyMessage.get_patientName());
	        // The age string is parsed as an integer, so a non-numeric age throws
	        // NumberFormatException; any sex value other than the male constant maps to FEMALE.
	        entity.setAge(new Integer(historyMessage.get_patientAge()));
	        entity.setGender("男".equals(historyMessage.get_patientSex())? Gender.MALE:Gender.FEMALE );
	        
	        switch (v.getId()) {
	            case R.id.consult_btn:
	        		if(consultMessage!=null){
	     		        startActivity(ConsultSubmitActivity.createIntent(this, consultMessage.get_doctorId(), 
	     		        			consultMessage.get_userName(), consultNumber,entity));
	        		}
	        		break;
	            // This case has no break and falls into default, which only breaks.
	            case R.id.patient_info_btn:
	        		if(historyMessage!=null){
			       		Intent intent = new Intent(this, CaseHistoryDetailListActivity.class);
						intent.putExtra("ContactEntity", entity);
						startActivity(intent);
	        		}
	            default:
	                break;
	
	        }
    	}
    }


    public void updateTitle(ConsultHistoryMessage historyMessage) {
    	
    	this.historyMessage = historyMessage;
		// historyMessage must not be null here, as its getters are called directly; the age fills
		// the consult_age format string.
		patientAge.setText(getString(R.string.consult_age, historyMessage.get_patientAge()));
		patientName.setText(historyMessage.get_patientName());
		patientSex.setText(historyMessage.get_patientSex());
    }
    

    class GetConsultNumberTask extends RoboAsyncTask<Integer> {

        protected GetConsultNumberTask(Context context) {
            super(context);
        }

        @Override
        public Integer call() throws Exception {
            // Runs in the background, taking the doctor id from the injected message.
            return mStub.getConsultNumber(consultMessage.get_doctorId());
        }

        @Override
        protected void onSuccess(Integer t) throws Exception {
            consultNumber = t;
            // Unboxing a null result throws here. A count of 3 enables the button and labels it
            // with 3; 0 or less disables it.
            if (consultNumber > 0) {
                consultBtn.setEnabled(true);
            } else {
                consultBtn.setEnabled(false);
            }
            consultBtn.setText(getResources().getString(R.string.go_submit,consultNumber));
        }
    }

}
