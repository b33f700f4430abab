// Stand-in for the video-conference engine's AbsListViewBaseActivity (not served by any registry): an activity with the list view, the image loader and the update codes its subclass uses.
package com.tb.base.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AbsListViewBaseActivity extends Activity {

    // Values of the events' bUpdateType.
    protected static final int update_add = 0;
    protected static final int update_del = 1;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected AbsListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader throws on use until it is initialised, and nothing else in the app does it.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
}
