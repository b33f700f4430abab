/*
 * Builds custom ActionBarSherlock bars from the app's layouts, and later rewrites the title text
 * in the bars they built. Each wrap method inflates a layout, fills in a title, button text or
 * drawables, and installs the result as the bar's custom view. It then turns the standard title
 * off and custom display on, and returns the same bar so calls can be chained. The update and
 * setTabHomeTitle methods find a title again by view id, so each one only works on bars built from
 * layouts that contain the id it searches for.
 */
package com.talvetor.guahao.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import com.talvetor.plat.xiaoshan.R;

public class ActionBarUtils {

    /**
     * Not assigned by any method. The wrap methods use a local of the same name, and setTitle
     * looks the view up in the activity it is given.
     */
    private static TextView customTitleText = null;

    /**
     * While refreshing is true, the refresh item shows an indeterminate progress layout as its
     * action view; setting the action view to null restores the item's normal display. A null
     * menu, or a menu with no item of that id, is ignored.
     */
    public static void setRefreshActionButtonState(final Menu menu,
                                                   final boolean refreshing) {
        if (menu != null) {
            // The item id comes from tb.confclient.R, while the progress layout comes from this
            // app's R, so findItem returns null unless the menu was inflated with that id.
            final MenuItem refreshItem = menu.findItem(tb.confclient.R.id.menu_refresh);
            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem
                        .setActionView(R.layout.gh_actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    public static ActionBar wrapCustomActionBar(final Activity ctx,
                                                ActionBar actionBar, final int resId) {
        CharSequence title = ctx.getString(resId);
        return wrapCustomActionBar(ctx, actionBar, title);
    }

    /**
     * updateCustomActionBarTitle can find this title later, because findViewById also matches the
     * view it is called on.
     */
    public static ActionBar wrapCustomActionBar(final Activity ctx,
                                                ActionBar actionBar, final CharSequence title) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_title, null);
        TextView customTitleText = (TextView) view.findViewById(R.id.title);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        customTitleText.setText(title);
        // The custom view is the title TextView itself, not the inflated root, so no other view
        // from the layout appears in the bar.
        actionBar.setCustomView(customTitleText, params);
        // Without these two flags the bar would show its standard title next to, or instead of,
        // the custom one.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        return actionBar;
    }

    /**
     * Same steps as the plain title wrapper but with the area-select layout; again only the view
     * with id title is kept, so the rest of that layout is not shown.
     */
    public static ActionBar wrapCustomAreaActionBar(final Activity ctx,
                                                    ActionBar actionBar, final CharSequence title) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_title_area_select,
            null);
        TextView customTitleText = (TextView) view.findViewById(R.id.title);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        customTitleText.setText(title);
        actionBar.setCustomView(customTitleText, params);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        return actionBar;
    }

    public static void updateCustomActionBarTitle(final Context ctx,
                                                  ActionBar actionBar, final int titleStrId) {
        updateCustomActionBarTitle(actionBar, ctx.getString(titleStrId));
    }

    /**
     * Changes the text only if the custom view contains, or is, a view with id title, as with the
     * two title wrappers and the cancel-button wrapper. For other layouts tvTitle is null and
     * nothing changes. The custom view is used without a null check, so one must already be set.
     */
    public static void updateCustomActionBarTitle(ActionBar actionBar,
                                                  final CharSequence title) {
        View customView = actionBar.getCustomView();
        TextView tvTitle = (TextView) customView.findViewById(R.id.title);

        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * A null searchStr or backBtnRes keeps the text and image the layout already defines.
     */
    public static ActionBar wrapCustomActionBar(Activity ctx,
                                                ActionBar bar, CharSequence searchStr, Drawable backBtnRes) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_search, null);
        ImageView backIv = (ImageView) view
            .findViewById(R.id.actionbar_home_btn);
        EditText searchEt = (EditText) view
            .findViewById(R.id.actionbar_search_et);

        // MATCH_PARENT width lets the search layout span the whole bar instead of shrinking to its
        // content.
        LayoutParams params = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);

        if (backBtnRes != null) {
            backIv.setImageDrawable(backBtnRes);
        }
        if (searchStr != null) {
            searchEt.setText(searchStr);
        }

        bar.setCustomView(view, params);
        // Home is hidden so the layout's own back image takes its place at the left edge.
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        return bar;
    }

    /**
     * Only custom display is switched on, and the title and home flags are left as the bar had
     * them. The right-aligned button therefore appears beside whatever the bar already shows.
     */
    public static ActionBar wrapCustomActionBarRightButton(Activity ctx,
                                                           ActionBar bar, String rightText) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(
            R.layout.gh_actionbar_custom_view_right_button, null);
        Button rightButton = (Button) view.findViewById(R.id.right_button);
        LayoutParams params = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.RIGHT);
        rightButton.setText(rightText);
        bar.setCustomView(rightButton, params);
        bar.setDisplayShowCustomEnabled(true);

        return bar;
    }

    @SuppressLint("NewApi")
    public static ActionBar wrapCustomActionBar(Activity ctx,
                                                ActionBar bar, Drawable backBtnRes, CharSequence title, CharSequence nextBtnString, Drawable nextBtnRes) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_custom_view, null);
        ImageView backBtn = (ImageView) view
            .findViewById(R.id.actionbar_home_btn);
        TextView customTitleText = (TextView) view.findViewById(R.id.actionbar_title_layout);
        Button nextStepBtn = (Button) view.findViewById(R.id.actionbar_next_step);
        // The next-step button is made visible whatever visibility the layout gives it, and its
        // text is always set, even to null.
        nextStepBtn.setVisibility(View.VISIBLE);
        nextStepBtn.setText(nextBtnString);
        if (nextBtnRes != null) {
            nextStepBtn.setBackgroundDrawable(nextBtnRes);
        }
        if (backBtnRes != null) {
            backBtn.setImageDrawable(backBtnRes);
        }
        bar.setDisplayShowHomeEnabled(false);
        customTitleText.setText(title);
        // No LayoutParams are passed here, so the bar applies its default params to the whole
        // inflated view.
        bar.setCustomView(view);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        return bar;
    }

    public static ActionBar wrapCustomCancleActionBar(Activity ctx,
                                                      ActionBar bar, CharSequence title, String cancle) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_custom_view_left_button, null);
        TextView customTitleText = (TextView) view.findViewById(R.id.title);
        Button cancleBtn = (Button) view.findViewById(R.id.actionbar_left_btn);
        // The left button is forced visible and given the caller's text, so this bar always shows
        // it.
        cancleBtn.setVisibility(View.VISIBLE);
        cancleBtn.setText(cancle);
        bar.setDisplayShowHomeEnabled(false);
        customTitleText.setText(title);
        bar.setCustomView(view);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        return bar;
    }

    /**
     * Same as the six-argument variant but with a layout that has only the back image and title;
     * setTabHomeTitle(ActionBar, ...) can retitle it through actionbar_title_layout.
     */
    public static ActionBar wrapCustomActionBar(Activity ctx,
                                                ActionBar bar, Drawable backBtnRes, CharSequence title) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_custom_back_view, null);
        ImageView backBtn = (ImageView) view
            .findViewById(R.id.actionbar_home_btn);
        TextView customTitleText = (TextView) view.findViewById(R.id.actionbar_title_layout);
        if (backBtnRes != null) {
            backBtn.setImageDrawable(backBtnRes);
        }
        bar.setDisplayShowHomeEnabled(false);
        customTitleText.setText(title);
        bar.setCustomView(view);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        return bar;
    }

    public static void setTabHomeTitle(final Activity activity,
                                       final int titleStrId) {
        setTabHomeTitle(activity, activity.getString(titleStrId));
    }

    /**
     * Searches the whole activity view hierarchy and takes the first view with id title, which may
     * or may not be in the action bar. If the id is absent, nothing happens.
     */
    public static void setTabHomeTitle(final Activity activity,
                                       final CharSequence caption) {
        TextView title = (TextView) activity.findViewById(R.id.title);
        if (title != null) {
            title.setText(caption);
        }
    }

    /**
     * The title view has id title_button, so setTitle affects only a bar set up here.
     */
    public static ActionBar wrapCustomIconActionBar(
        final Activity ctx, ActionBar bar, final CharSequence title) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.gh_actionbar_title_button, null);
        TextView customTitleText = (TextView) view.findViewById(R.id.title_button);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        customTitleText.setText(title);
        bar.setCustomView(view, params);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        return bar;
    }

    public static void setTitle(final Activity ctx, final CharSequence str) {
        // Throws unless wrapCustomIconActionBar has run first for this activity.
        TextView customTitleText = (TextView) ctx.findViewById(R.id.title_button);
        customTitleText.setText(str);
    }

    /**
     * Only bars from the two back-button wrappers contain actionbar_title_layout; on other bars
     * title is null and nothing changes. A null bar is skipped, but a bar with no custom view
     * throws.
     */
    public static void setTabHomeTitle(final ActionBar actionBar,
                                       final CharSequence caption) {
        if (actionBar != null) {
            View customView = actionBar.getCustomView();
            TextView title = (TextView) customView
                .findViewById(R.id.actionbar_title_layout);

            if (title != null) {
                title.setText(caption);
            }
        }
    }
}
