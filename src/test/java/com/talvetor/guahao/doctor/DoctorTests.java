package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the doctors-area tests share: reading screens and waiting for them. */
final class DoctorTests {
    private DoctorTests() {
    }

    /** All text shown under the view, depth first, joined by "|". */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The text of each item row of the list (not headers or footers), as its adapter draws them. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        int end = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Waits until the activity's first ListView holding a row with the text shows it, and returns it. */
    static ListView listWith(Activity activity, String text) {
        ListView[] found = new ListView[1];
        idleMainUntil(() -> (found[0] = findList(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static ListView findList(View v, String text) {
        if (v instanceof ListView && v.isShown() && String.join("\n", rows((ListView) v)).contains(text)) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Clicks the row (item or footer) of the list whose text contains the given text, on screen if it is laid out. */
    static void clickRow(ListView list, String text) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        for (int p = 0; p < rows.size(); p++) {
            if (rows.get(p).contains(text)) {
                View shown = list.getChildAt(p - list.getFirstVisiblePosition());
                list.performItemClick(shown != null ? shown : list.getAdapter().getView(p, null, list), p, p);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** Waits for the toast with this text. */
    static void awaitToast(String text) {
        idleMainUntil(() -> ShadowToast.showedToast(text));
    }

    /** Waits for the next activity the given one starts. */
    static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
