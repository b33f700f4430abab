/*
 * Shows picked image paths in a grid whose last cell may be the literal "add" entry, lets the user
 * pick more images through PopupPhotoActivity or preview them through ImagePreviewActivity, and
 * shrinks each picked image into the local cache. Paths returned in onActivityResult each start a
 * loadImageTask; it reads the EXIF rotation, then call() runs copyImg, which uses
 * compressDimension (sampling, then optional scaling and rotation) and compressQuality (JPEG
 * re-encoding) and writes the bytes to a random file name. onSuccess inserts the result before the
 * "add" entry and has the host activity show or hide its photo area. imgs is changed in place and
 * the adapter is then notified; saved state carries imgs and the network flag.
 */
package com.talvetor.guahao.consult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.talvetor.guahao.consult.before.SubmitConsultActivity;
import com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity;
import com.talvetor.guahao.doctor.DoctorApplyVideoActivity;
import com.talvetor.guahao.doctor.DoctorSubmitApplyActivity;
import com.talvetor.guahao.push.chat.ImagePreviewActivity;
import com.talvetor.guahao.util.FileUtil;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @TODO 功能说明: 选取图片，并且呈现最终的图片
 * 
 */
@SuppressLint("ValidFragment")
public class PhotoSelectFragment extends RoboSherlockFragment implements AdapterView.OnItemClickListener {
    /**
     * Caps grid positions: clicks at position 9 or more do nothing, and the picker gets 9 minus
     * the add cell's position as its limit.
     */
    public final static int DEFAULT_IMAGE_NUMBER=9;
    // 选择图片
    private GridView gridImg;

    // 保存选取图片路径地址的临时变量
    private ArrayList<String> resourseImgPath = new ArrayList<String>();
    
    /**
     * In local mode the last element is the "add" entry; getImgs strips it out before paths leave
     * this class.
     */
    private ArrayList<String> imgs;
    /**
     * When true, no "add" entry is appended, so the grid offers no add cell.
     */
    private boolean isNetConnection = false;
    private static final int PREVIEW_IMAGE_ACTIVITY = 0;
    private static final int POPUP_PHOTO_ACTIVITY = 1;
    
    private static final String SAVED_INSTANCE_STATE_KEY_IMGS = "imgs";
    private static final String SAVED_INSTANCE_STATE_KEY_ISNET = "isnet";
    /**
     * Limit in KB for the encoded JPEG; any value of 0 or below means a single encode at quality
     * 100.
     */
    private int maxImgSize=-1;
    /**
     * Quality drop per pass of the compressQuality loop.
     */
    private int qualitySpace=5;
    /**
     * Kept as the shorter side by setMaxImgDimension; compressDimensionStrict picks the box
     * orientation from the bitmap.
     */
    private int maxImgWidth=640;
    private int maxImgHeight=960;
    /**
     * When false, compressDimension neither scales to the limits nor applies the EXIF rotation.
     */
    private Boolean isStrict=true;
    private static final int DEFAULT_MAX_IMG_WIDTH=640;
    private static final int DEFAULT_MAX_IMG_HEIGHT=960;
    /**
     * Passed on to the preview screen.
     */
    private boolean isDelete = true;
    
    /**
     * @TODO 功能说明: 构造方法
     */
    public PhotoSelectFragment() {
        // Starts with only the "add" entry, so the grid shows just the add cell.
        imgs = new ArrayList<String>();
        imgs.add("add");
        isNetConnection = false;
    }

    /**
     * @param imgs
     *            显示的图片路径,可以为空
     * @param isNetConnection
     *            显示isNetConnection
     */
    public PhotoSelectFragment(ArrayList<String> imgs, boolean isNetConnection) {
        this.isNetConnection = isNetConnection;
        // The caller's list is kept, not copied, so in local mode the "add" entry is appended to
        // that same list.
        this.imgs = imgs;
        // A null list always falls back to local mode with only the add cell, whatever flag was
        // passed.
        if (this.imgs == null) {
            this.imgs = new ArrayList<String>();
            this.imgs.add("add");
            this.isNetConnection = false;
        }else {
            if (!isNetConnection) {
                this.imgs.add("add");
            }
        }
    }

    /**
     * Network mode: the grid shows the given URLs with no add cell.
     */
    public static PhotoSelectFragment newInstance(ArrayList<String> imageUrls) {
        return new PhotoSelectFragment(imageUrls, true);
    }
    
    public static PhotoSelectFragment newInstance(ArrayList<String> imageUrls, boolean isNetConnection ,boolean isDelete) {
        PhotoSelectFragment fragment = new PhotoSelectFragment(imageUrls, isNetConnection);
        fragment.isDelete = isDelete;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.photo_select_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridImg = (GridView) view.findViewById(R.id.add_imgs_view);
        initGrid(savedInstanceState);
    }

    private void initGrid(Bundle savedInstanceState) {
        // Must run before the adapter is built so the adapter receives the restored list.
        initData(savedInstanceState);
        gridImg.setAdapter(new PhotoSelectAdapter(getActivity(), imgs, isNetConnection));
        gridImg.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridImg.setOnItemClickListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            imgs = savedInstanceState.getStringArrayList(SAVED_INSTANCE_STATE_KEY_IMGS);
            isNetConnection = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_KEY_ISNET, false);
            // A saved state without the list falls back to a single add cell in local mode.
            if (imgs == null) {
                imgs = new ArrayList<String>();
                imgs.add("add");
                isNetConnection = false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        String itemAtPosition = (String) adapter.getItemAtPosition(position);
        // The add cell is recognised by being the last position and holding "add"; e.g. two images
        // plus add at position 2 gives maxNum 7.
        if (position < DEFAULT_IMAGE_NUMBER) {
            if (position == imgs.size() - 1 && "add".equals(imgs.get(position))) {
                startActivityForResult(
                        new Intent(getActivity(), PopupPhotoActivity.class)
                                .putExtra("maxNum", DEFAULT_IMAGE_NUMBER-position), POPUP_PHOTO_ACTIVITY);
            } else {
                // Preview gets the list without the "add" entry; its result replaces imgs in
                // onActivityResult.
                startActivityForResult(
                        ImagePreviewActivity.createIntent(getActivity(), getImgs(), position, isNetConnection,isDelete),
                        PREVIEW_IMAGE_ACTIVITY);
            }
        }
    }

    /**
     * @TODO 功能说明: 启动弹出相机或者是相册的选择项
     * 
     */
    public void startLoadImg() {
        // No maxNum extra is sent here, unlike the add-cell click.
        startActivityForResult(new Intent(getActivity(), PopupPhotoActivity.class), POPUP_PHOTO_ACTIVITY);
        getActivity().overridePendingTransition(R.anim.area_select_back_in, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(SAVED_INSTANCE_STATE_KEY_IMGS, imgs);
        outState.putBoolean(SAVED_INSTANCE_STATE_KEY_ISNET, isNetConnection);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == POPUP_PHOTO_ACTIVITY) {
                // Each returned path starts its own loadImageTask; null entries only raise a
                // toast.
                resourseImgPath = (ArrayList<String>) data.getExtras().getSerializable("dataList");
                for (int i = 0; i < resourseImgPath.size(); i++) {
                    String item = resourseImgPath.get(i);
                    if (item != null) {
                        new loadImageTask(getActivity(), item).execute();
                    } else {
                        ToastUtils.show(getActivity(), "图片加载失败");
                    }

                }
            } else if (requestCode == PREVIEW_IMAGE_ACTIVITY) {
                List<String> imgResult = data.getStringArrayListExtra("previewImage");
                // The preview result replaces the whole list; judgeIsDoctorFragment runs before
                // "add" is re-appended, so an emptied list hides the photo area.
                imgs.clear();
                imgs.addAll(imgResult);
                judgeIsDoctorFragment();
                if (!isNetConnection) {
                    imgs.add("add");
                }
                PhotoSelectAdapter adapter = (PhotoSelectAdapter) gridImg.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the host's photo area when the list is non-empty and its first entry is a real path,
     * otherwise hides it; only these four host classes are handled, other hosts are left alone.
     */
    private void judgeIsDoctorFragment() {
        if (imgs.size() != 0 && !"add".equals(imgs.get(0))) {
        	if(getActivity() instanceof SubmitConsultActivity){
        		SubmitConsultActivity activity = (SubmitConsultActivity) getActivity();
                activity.showPhotoFragment();
            }else if(getActivity() instanceof DoctorSubmitApplyActivity){
            	DoctorSubmitApplyActivity activity = (DoctorSubmitApplyActivity) getActivity();
                activity.showPhotoFragment();
            }else if(getActivity() instanceof DoctorApplyVideoActivity){
            	DoctorApplyVideoActivity activity = (DoctorApplyVideoActivity) getActivity();
                activity.showPhotoFragment();
            }else if(getActivity() instanceof SubmitExpertConsultActivity){
                SubmitExpertConsultActivity activity = (SubmitExpertConsultActivity) getActivity();
                activity.showPhotoFragment();
            }
        } else {
        	if(getActivity() instanceof SubmitConsultActivity){
	            SubmitConsultActivity activity = (SubmitConsultActivity) getActivity();
	            activity.hidePhotoFragment();
            }else if(getActivity() instanceof DoctorSubmitApplyActivity){
            	DoctorSubmitApplyActivity activity = (DoctorSubmitApplyActivity) getActivity();
                activity.hidePhotoFragment();
            }else if(getActivity() instanceof DoctorApplyVideoActivity){
            	DoctorApplyVideoActivity activity = (DoctorApplyVideoActivity) getActivity();
                activity.hidePhotoFragment();
            }else if(getActivity() instanceof SubmitExpertConsultActivity){
                SubmitExpertConsultActivity activity = (SubmitExpertConsultActivity) getActivity();
                activity.hidePhotoFragment();
            }
        }
    }

    /**
     * @TODO 功能说明:拷贝图片到指定的缓存域中
     */
    private String copyImg(String oldPath, String to, int direction) {
        // Defaults to the source path, so a failed write leaves the caller using the original
        // image.
        String result = oldPath;
        File vFile = new File(to);
        // Creates the parent directories when the target file does not exist yet.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        }
        
        Bitmap bitmap = compressDimension(oldPath,direction);
        ByteArrayOutputStream bos = compressQuality(bitmap);
        byte[] bytes = bos.toByteArray();
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(to);
            fos.write(bytes);
            // Switched to the cache path only after the whole write succeeded.
            result = to;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    /**
     * 压缩尺寸
     * 
     * @param filePath
     * @param direction
     * @return
     */
    private Bitmap compressDimension(String filePath,int direction) {
        // 【解析获取位图】
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int rawImgHeight = options.outHeight;
        int rawImgWidth = options.outWidth;
        
        // 【计算采样率并获取采样后的位图】
        int sampleSize = getSampleSize(rawImgWidth, rawImgHeight ,maxImgWidth, maxImgHeight);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = sampleSize;
        opt.inJustDecodeBounds = false;
        // Second pass decodes at the reduced sample size to limit memory before any scaling.
        Bitmap retBitmap = BitmapFactory.decodeFile(filePath, opt);
        
        // 【缩放位图】
        if(isStrict){
            retBitmap = compressDimensionStrict(retBitmap,direction);
        }
        
        return retBitmap;
    }
    
    /**
     * 取得采样率
     * @param rawWidth
     * @param rawHeight
     * @param newWidth
     * @param newHeight
     * @return
     */
    private int getSampleSize(int rawWidth, int rawHeight,
            int newWidth, int newHeight) {

        // Both raw and target sizes are reordered so width is the shorter side, making the ratio
        // independent of orientation.
        if (rawWidth > rawHeight){
            int temp = 0;
            temp = rawWidth;
            rawWidth = rawHeight;
            rawHeight = temp;
        }

        if (newWidth > newHeight) {
            int temp = 0;
            temp = newWidth;
            newWidth = newHeight;
            newHeight = temp;
        }

        int sampleSize = 1;

        // if the target doesn't exceed the origin, return
        if (rawWidth <= newWidth && rawHeight <= newHeight) {
            return sampleSize;
        }
        
        // E.g. 3000x4000 against 640x960: height ratio round(4.17)=4, width ratio round(4.69)=5,
        // so 5 is chosen.
        int ratioHeight = Math.round((float) rawHeight / newHeight);
        int ratioWidth = Math.round((float) rawWidth / newWidth);
        
        if (ratioHeight > ratioWidth) {
            sampleSize = ratioHeight;
        } else {
            sampleSize = ratioWidth;
        }

        // round down to a power of two
        if (sampleSize > 2) {
            // Rounds down to a power of two: 5 gives log2 about 2.32, truncated to 2, so sample
            // size 4 and a 750x1000 decode; values 1 and 2 are kept as they are.
            sampleSize = (int) Math.pow(2, (int) (Math.log(sampleSize) / Math
                    .log(2)));
        }

        return sampleSize;
    }
    
    /**
     * compress dimension in strict mode
     * 
     * @param fitBitmap
     * @param direction
     * @return
     */
    private Bitmap compressDimensionStrict(Bitmap fitBitmap,int direction){
        Bitmap retBitmap = fitBitmap;
        int rawWidth = fitBitmap.getWidth();
        int rawHeight = fitBitmap.getHeight();
        // A portrait bitmap gets a 640x960 box, a landscape one 960x640 with the defaults.
        int rw = (rawWidth < rawHeight) ? maxImgWidth : maxImgHeight;
        int rh = (rawWidth < rawHeight) ? maxImgHeight : maxImgWidth;

        // Scales by the larger overflow rate so the aspect ratio is kept; e.g. 750x1000 in
        // 640x960: wrate 1.17 beats hrate 1.04, so rh becomes 853 and the target is 640x853.
        if (rawWidth > rw || rawHeight > rh) {
            float wrate = (float) rawWidth / (float) rw;
            float hrate = (float) rawHeight / (float) rh;

            if (wrate > hrate) {
                rh = (int) (rawHeight / wrate);
            } else {
                rw = (int) (rawWidth / hrate);
            }
        } else {
            rw = rawWidth;
            rh = rawHeight;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(direction); /*翻转direction度*/
            // Rotation is applied at the sampled size before scaling.
            retBitmap = Bitmap.createBitmap(fitBitmap, 0, 0, rawWidth, rawHeight, matrix, true);

            // Rotating by 90 or 270 swaps the bitmap's axes, so the target sides are swapped to
            // match.
            if (direction == 90 || direction == 270) {
                int temp = 0;
                temp = rw;
                rw = rh;
                rh = temp;
            }
            retBitmap =Bitmap.createScaledBitmap(retBitmap, rw, rh, true);
            
            // The decoded source is freed only when a new bitmap object was produced.
            if (retBitmap != fitBitmap) {
                fitBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return retBitmap;
    }
    
    /**
     * 压缩质量
     * 
     * @param bitmap
     * @return
     */
    private ByteArrayOutputStream compressQuality(Bitmap bitmap){
        int quality = 100;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        // Re-encodes from quality 100 down by qualitySpace until the size in whole KB is within
        // maxImgSize or quality reaches 0; e.g. with step 5 the last try is quality 5, and the
        // result may still exceed the limit.
        if (maxImgSize>0) {
            do {
                // Clears the previous attempt so each pass measures only its own output.
                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        quality, bos);
                quality -= qualitySpace;
            } while ((bos.size() / 1024 > maxImgSize) && (quality > 0));
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        return bos;
    }
    
    private class loadImageTask extends ProgressRoboAsyncTask<String> {
        private String path;
        /**
         * Read in the constructor, so the EXIF lookup runs on the thread that creates the task.
         */
        private int direction = 0; 
        protected loadImageTask(Activity context, String path) {
            super(context);
            this.path = path;
            direction = readPictureDegree(path);
        }
        
        public int readPictureDegree(String path) { /*读取图片旋转角度*/
            int degree  = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                		ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three plain rotations map to degrees; flips and unknown values, like a
                // failed read, give 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90; break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180; break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270; break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return degree;
        }

        @Override
        public String call() throws Exception {
            String f = ".jpg";
            try {
                // Keeps the source extension from the last dot, though the bytes are always JPEG;
                // a name whose only dot is at index 0 keeps ".jpg".
                int index = path.lastIndexOf(".");
                if (index > 0) {
                    f = path.substring(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A random UUID name keeps repeated picks of the same file from overwriting each
            // other.
            String cachePath = FileUtil.GUAHAO_IMAGE_LOCALCACHE_PATH + "/" + UUID.randomUUID()+f;
            // Any exception or out-of-memory error inside copyImg falls back to the original path.
            String result = path;
            try {
                result = copyImg(path, cachePath, direction);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // Inserts before the last element, which in local mode is the "add" entry, so the add
            // cell stays last.
            imgs.add(imgs.size() - 1, t);
            judgeIsDoctorFragment();
            PhotoSelectAdapter adapter = (PhotoSelectAdapter) gridImg.getAdapter();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // On failure the original path is shown instead, and the host's photo area is not
            // updated.
            imgs.add(imgs.size() - 1, path);
            PhotoSelectAdapter adapter = (PhotoSelectAdapter) gridImg.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @TODO 功能说明: 获取图片路径集合
     * 
     * @return 图片路径集合
     */
    public ArrayList<String> getImgs() {
        // Returns a new list, so callers can change it without touching the grid.
        ArrayList<String> newImgs = new ArrayList<String>();
        int length = imgs.size();
        for (int i = 0; i < length; i++) {
            String path = imgs.get(i);
            if (!"add".equals(path)) {
                newImgs.add(path);
            }
        }
        return newImgs;
    }

    public boolean getIsNetConnection() {
        return this.isNetConnection;
    }

    /**
     * Removes the whole image cache directory, including images this grid still lists.
     */
    public void cleanImgCache() {
        String cachePath = FileUtil.GUAHAO_IMAGE_LOCALCACHE_PATH;
        File vFile = new File(cachePath);
        deleteFile(vFile);
    }

    /**
     * Recurses depth-first so each directory is empty before its own delete.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }
    
    /**
     * 设定最大图片存储大小
     * @param maxSize
     * @param space
     */
    public void setMaxImgSize(int maxSize,int space){
        // maxSize is in KB; a space of 0 or below keeps the previous step.
        maxImgSize = maxSize;
        if(space>0){
           this.qualitySpace = space; 
        }
    }
    
    /**
     * 设定最大图片存储尺寸
     * @param width
     * @param height
     * @param strict 是否严格尺寸要求
     */
    public void setMaxImgDimension(int width ,int height ,boolean strict){
        // Stores the shorter side as width, e.g. (960, 640) gives width 640 and height 960.
        if(width<height){
            maxImgWidth = width;
            maxImgHeight = height;
        }else{
            maxImgWidth = height;
            maxImgHeight = width; 
        }
        
        this.isStrict = strict;
    }
}
