/*
 * Shows a fixed "about" text under a custom action bar titled "关于我们" and opens a disclaimer page
 * in a web view when the disclaimer label is tapped. Roboguice inflates the about_us layout and
 * fills both injected text views. The activity is its own click listener and acts only on the
 * disclaimer id.
 */
package com.talvetor.guahao.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.about_us)
public class AboutUsActivity extends BaseActivity
        implements View.OnClickListener {
    @InjectView(R.id.textview)
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
                getSupportActionBar(), "关于我们");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_back);

        tv.setText(R.string.about);

        // Java field order does not matter here, so tvDisclaimer can be used above its
        // declaration; the @InjectView annotation is what fills it.
        tvDisclaimer.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        }
        // Returns true for every item, so any menu item counts as consumed, not only the home
        // button.
        return true;
    }

    private static final String urlDisclaimer = "http://embed.provider.example/disclaimer";

    @InjectView(R.id.textDisclaimer)
    private TextView tvDisclaimer;

    private void onDisclaimer() {
        // The false and 0 arguments go unchanged to WebShareAcvtiity.createIntent, which decides
        // what they mean.
        Intent i = WebShareAcvtiity.createIntent(this, urlDisclaimer, false, 0);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.textDisclaimer:
            onDisclaimer();
            break;
        default:
            break;
        }
    }
}
