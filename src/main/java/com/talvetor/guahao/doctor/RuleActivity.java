/*
 * Hosts a RuleFragment that shows an OrderRule passed in through an Intent extra. createIntent
 * stores the rule under ORDERRULE, which is injected into entity. onCreate then sets up the action
 * bar and hands that rule to a new fragment. The action bar's home icon, shown as a back arrow,
 * finishes the activity.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.OrderRule;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.common_text_info)
public class RuleActivity extends BaseFragmentActivity {

    public static final String NAME_CONTENT = "content";
    public static final String ORDERRULE = "OrderRule";

    @InjectExtra(ORDERRULE)
    private OrderRule entity;

    /**
     * Use this to start the activity, so the extra key matches the one the injected field reads.
     */
    public static Intent createIntent(Context context, OrderRule entity) {
        return new Intent(context, RuleActivity.class).putExtra(ORDERRULE, entity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        initFragment();
    }

    private void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        RuleFragment fragment = RuleFragment.createInstance(entity);
        // replace rather than add, so a fragment the system restored on recreation is swapped out,
        // not stacked under the new one.
        transaction.replace(R.id.activity_attention_doctor_layout, fragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The home icon enabled in configureActionBar acts as back by closing this screen.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void configureActionBar() {
        ActionBar actionBar =
                ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), R.string.doctor_rule);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);
    }

}
