package com.talvetor.guahao.selectpic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.server.util.UrlManager;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Grid of the pictures in the album folder, newest first, for picking up to "maxNum" of them.
 * Done returns RESULT_OK with the chosen file paths as the "dataList" string list; back returns
 * RESULT_CANCELED.
 */
@ContentView(R.layout.album_activity)
public class AlbumActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String MAX_NUM = "maxNum";

    @InjectView(R.id.album_grid)
    private GridView gridView;
    @InjectView(R.id.back_button)
    private ImageView backButton;
    @InjectView(R.id.ok_button)
    private TextView okButton;

    private int maxNum;
    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private AlbumAdapter adapter;

    public static Intent createIntent(Context context, int maxNum) {
        return new Intent(context, AlbumActivity.class).putExtra(MAX_NUM, maxNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        maxNum = getIntent().getIntExtra(MAX_NUM, 9);
        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        updateOkButton();
        new GetImagesTask(this).execute();
    }

    private void updateOkButton() {
        okButton.setText(getString(R.string.album_ok_fmt, selected.size(), maxNum));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position);
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxNum) {
            ToastUtils.show(this, getString(R.string.album_max_fmt, maxNum));
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateOkButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ok_button:
                // Done with nothing chosen counts as a cancel.
                if (selected.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", selected);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the pictures in the album folder (UrlManager.ALBUM_PATH), newest first.
     */
    private class GetImagesTask extends ProgressRoboAsyncTask<List<String>> {
        protected GetImagesTask(Activity context) {
            super(context);
        }

        @Override
        public List<String> call() throws Exception {
            File[] files = new File(UrlManager.ALBUM_PATH).listFiles();
            List<File> pictures = new ArrayList<File>();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                    pictures.add(files[i]);
                }
            }
            Collections.sort(pictures, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
                }
            });
            List<String> paths = new ArrayList<String>();
            for (File f : pictures) {
                paths.add(f.getPath());
            }
            return paths;
        }

        @Override
        protected void onSuccess(List<String> t) throws Exception {
            super.onSuccess(t);
            images.clear();
            images.addAll(t);
            adapter.notifyDataSetChanged();
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.album_grid_item, parent, false);
            }
            String path = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.album_image);
            ImageView check = (ImageView) convertView.findViewById(R.id.album_check);
            // Decoded near thumbnail size, as the photo grid of the forms does.
            ImageLoader.getInstance(AlbumActivity.this).displayImage(new File(path), image, null, 200);
            check.setImageResource(selected.contains(path) ? R.drawable.icon_checkbox_checked
                    : R.drawable.icon_checkbox_unchecked);
            return convertView;
        }
    }
}
