package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.BaseFragment;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.me.MyAccountInformationActivity;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.me.MyProfileActivity;
import com.talvetor.guahao.me.SettingActivity;
import com.talvetor.guahao.me.contact.MyContactActivity;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

/**
 * The 我的 tab: a profile header and one row per personal screen. Every row needs a login; when
 * the user is logged out, a tap opens the login screen instead.
 */
public class HomeMeFragment extends BaseFragment implements View.OnClickListener {

    @Inject
    private IGuahaoServerStub mStub;

    private ImageView portrait;
    private TextView name;
    private TextView mobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_fragment_home_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portrait = (ImageView) view.findViewById(R.id.me_portrait);
        name = (TextView) view.findViewById(R.id.me_name);
        mobile = (TextView) view.findViewById(R.id.me_mobile);
        view.findViewById(R.id.me_profile).setOnClickListener(this);
        view.findViewById(R.id.me_account).setOnClickListener(this);
        view.findViewById(R.id.me_order).setOnClickListener(this);
        view.findViewById(R.id.me_contact).setOnClickListener(this);
        view.findViewById(R.id.me_case).setOnClickListener(this);
        view.findViewById(R.id.me_attention).setOnClickListener(this);
        view.findViewById(R.id.me_consult).setOnClickListener(this);
        view.findViewById(R.id.me_message).setOnClickListener(this);
        view.findViewById(R.id.me_setting).setOnClickListener(this);
    }

    /**
     * The header is reloaded on every resume, so edits made in the profile screens and a logout
     * made elsewhere show when the tab comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mStub.isLogined()) {
            new GetProfile(getActivity()).execute();
        } else {
            name.setText(R.string.me_login_hint);
            mobile.setText("");
            portrait.setImageResource(R.drawable.photo_default);
        }
    }

    @Override
    public void onClick(View v) {
        if (!mStub.isLogined()) {
            // The tap is not repeated after login; onResume refreshes the header.
            startActivity(LoginActivity.createIntent());
            return;
        }
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.me_profile:
                target = MyProfileActivity.class;
                break;
            case R.id.me_account:
                target = MyAccountInformationActivity.class;
                break;
            case R.id.me_order:
                target = MyOrderActivity.class;
                break;
            case R.id.me_contact:
                target = MyContactActivity.class;
                break;
            case R.id.me_case:
                target = MyCaseActivity.class;
                break;
            case R.id.me_attention:
                target = AttentionDoctorActivity.class;
                break;
            case R.id.me_consult:
                target = MyConsultationActivity.class;
                break;
            case R.id.me_message:
                target = MessageListActivity.class;
                break;
            case R.id.me_setting:
                target = SettingActivity.class;
                break;
        }
        if (target != null) {
            startActivity(new Intent(getActivity(), target));
        }
    }

    private class GetProfile extends ProgressRoboAsyncTask<PersonalInfo> {
        protected GetProfile(Activity context) {
            super(context, false, true);
        }

        @Override
        public PersonalInfo call() throws Exception {
            return mStub.getPersonalInfo(false);
        }

        @Override
        protected void onSuccess(PersonalInfo t) throws Exception {
            super.onSuccess(t);
            // The real name is shown once set; before that the login name stands in.
            name.setText(TextUtils.isEmpty(t.getUserName()) ? t.getLoginName() : t.getUserName());
            mobile.setText(TextUtils.isEmpty(t.getMobile()) ? "" : FormatUtils.formatSensitiveMobile(t.getMobile()));
            ImageLoader.getInstance(context).displayImage(t.getHeadImage(), portrait);
        }
    }
}
