/*
 * Draws a card bitmap for each patient contact and serves the cards to a Gallery that appears to
 * loop. createReflectedImages scales a background to two thirds of the screen width, then draws a
 * gender-and-age line and a name line, with an unread badge when there are unread messages. It
 * wraps each card in an ImageView. getView returns entries of that image array, so
 * createReflectedImages has to run before the gallery binds. With more than two cards, getCount
 * reports Integer.MAX_VALUE and every position is folded back by the contact count.
 */
package com.talvetor.guahao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talvetor.guahao.server.entity.CaseContactEntity;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.util.List;

/**
 * 就诊人适配器
 */
public class CaseContactAdapter extends BaseAdapter {

    /**
     * One card for each contact, in list order, sized in the constructor and filled by
     * createReflectedImages.
     */
    private ImageView[] mImages;
    private Context mContext;
    public List<CaseContactEntity> list;
    private int padding = 25;
    /**
     * Decoded once in the constructor and drawn onto every card.
     */
    private Bitmap iconTitle, unreadMessage, iconName;

    private boolean flag = true;

    public CaseContactAdapter(Context c, List<CaseContactEntity> list) {

        mContext = c;
        this.list = list;
        // Used as the modulo divisor, so getItem, getItemId and getView expect at least one
        // contact; an empty list makes getCount return 0.
        length = list.size();
        mImages = new ImageView[list.size()];
        iconTitle = createOriginalImage(R.drawable.icon_title);
        iconName = createOriginalImage(R.drawable.icon_name);
        unreadMessage = createOriginalImage(R.drawable.unread_message);

    }

    public int length = 0;
    private final int paddingleft = 8;
    /**
     * Base drawing offsets. On screens at least 720 px wide, drawTitle and drawName overwrite the
     * startX field with 40, and it keeps that value for the cards drawn after.
     */
    private int startX = 25;
    private int startY = 33;

    public boolean createReflectedImages() {

        int lcdWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Target card width, for example 1080 px of screen gives 720 px.
        int Weidth = lcdWidth * 2 / 3;
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            String contactName = list.get(i).getName();
            String sex = list.get(i).getGender().getName();
            // Age stays 0 when getAge throws ParseException.
            int age = 0;

            try {
                age = list.get(i).getAge();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Bitmap originalImage = createOriginalImage(R.drawable.item_bg);
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            // Uniform scale to the target width, for example a 600 px background on a 1080 px
            // screen scales by 720/600 = 1.2.
            float scale = (float) Weidth / (float) width;

            Matrix sMatrix = new Matrix();
            sMatrix.postScale(scale, scale);
            Bitmap miniBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), sMatrix, true);
            originalImage.recycle();

            int mWidth = miniBitmap.getWidth();
            int mheight = miniBitmap.getHeight();

            Canvas canvas = new Canvas(miniBitmap);
            // The title line goes below the name icon; on wide screens drawTitle replaces this y
            // with a fixed 100.
            int titleY = startY + iconTitle.getHeight() + padding;
            drawTitle(canvas, lcdWidth, titleY, sex, age);

            drawName(contactName, startY, canvas, list.get(i).getRemiandNum(), lcdWidth);

            ImageView ima = new ImageView(mContext);

            ima.setImageBitmap(miniBitmap);

            // Height is one and a half times the card plus 4 px, so a 200 px card gets 304 px.
            ima.setLayoutParams(new Gallery.LayoutParams((int) (width * scale), 
                    (int) (mheight * 3 / 2.0 + 4.0)));
            ima.setScaleType(ImageView.ScaleType.MATRIX);
            mImages[index++] = ima;
        }
        return true;
    }

    private void drawName(String contactName, int startY, Canvas canvas, int remiandNum, int lcdWidth) {

        Paint myTextPaint;
        int fontSize = 30;
        // Wide screens use a 40 px font and fixed offsets of 50 for y and 40 for x.
        if (lcdWidth >= 720) {

            fontSize = 40;
            startY = 50;
            startX = 40;
        }
        // Names longer than five characters are cut to five plus "...", so "ABCDEFG" becomes
        // "ABCDE...".
        if (contactName.length() > 5) {

            contactName = contactName.substring(0, 5);
            contactName += "...";
        }
        canvas.drawBitmap(iconName, startX, startY, null);

        myTextPaint = new Paint();
        myTextPaint.setColor(mContext.getResources().getColor(tb.confclient.R.color.light_black));
        myTextPaint.setTextSize(fontSize);
        myTextPaint.setAntiAlias(true);
        int textWidth = (int) myTextPaint.measureText(contactName);

        // Text starts 8 px right of the icon. Its baseline centres the font on the icon: a 40 px
        // icon with a 30 px font gives 40 - 2 - 5 = 33 px below startY.
        canvas.drawText(contactName, startX + 8 + iconName.getWidth(), iconName.getHeight() - 2 - (iconName.getHeight() - fontSize) / 2 + startY, myTextPaint);

        if (remiandNum > 0) {
            // The badge sits 16 px past the icon plus the measured text width and is centred
            // vertically on the icon.
            canvas.drawBitmap(unreadMessage, startX + 16 + iconName.getWidth() + textWidth, (iconName.getHeight() - unreadMessage.getHeight()) / 2 + startY, null);
        }
    }

    private void drawTitle(Canvas canvas, int lcdWidth, int startY, String sex, int age) {

        Paint myTextPaint;
        int fontSize = 25;
        if (lcdWidth >= 720) {

            fontSize = 30;

            startY = 100;
            startX = 40;
        }

        canvas.drawBitmap(iconTitle, startX, startY, null);
        myTextPaint = new Paint();
        myTextPaint.setTextSize(fontSize);
        myTextPaint.setAntiAlias(true);
        myTextPaint.setColor(mContext.getResources().getColor(R.color.text_color_gray));
        // The gender and age line, such as "男  30岁", uses the same icon-centred baseline formula
        // as the name.
        canvas.drawText(sex + "  " + age + "岁", startX + 8 + iconTitle.getWidth(), iconTitle.getHeight() - 2 - (iconTitle.getHeight() - fontSize) / 2 + startY, myTextPaint);
    }

    private double getFontHeight(Paint paint) {

        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.ceil(fm.descent - fm.ascent);
    }

    private Bitmap createOriginalImage(int id) {

        return BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    public int getCount() {

        // With more than two cards the count is effectively endless, so the gallery can keep
        // scrolling; with one or two cards the real count is used.
        return mImages == null ? 0 : (mImages.length <= 2 ? mImages.length : Integer.MAX_VALUE);
    }

    public Object getItem(int position) {

        // Folds the virtual position onto a contact, for example position 7 with 3 contacts gives
        // contact 1.
        position = position % length;
        return list.get(position);
    }

    public long getItemId(int position) {

        return position % length;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        position = position % length;
        return mImages[position];
    }

    /** 根据偏移量计算缩放比例 */
    public float getScale(boolean focused, int offset) {

        // Halves the scale for each step away from the centre: offset 0 gives 1, ±1 gives 0.5 and
        // ±2 gives 0.25.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

}
