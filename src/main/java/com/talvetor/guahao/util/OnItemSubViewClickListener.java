/*
 * Callback receiving an int id and the clicked View.
 */
package com.talvetor.guahao.util;

import android.view.View;

public interface OnItemSubViewClickListener {
    public void onItemSubViewClicked(int id,View v);
}
