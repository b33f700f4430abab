/*
 * Compresses a camera photo into a destination file and returns the path to use afterwards.
 * copyImg first reads the EXIF rotation from the source file, then decodes a subsampled bitmap
 * through compressDimension and getSampleSize. It then turns the bitmap upright with rotateBitmap,
 * optionally fits it exactly into the maximum box with compressDimensionStrict, and JPEG-encodes
 * it with falling quality in compressQuality until it meets the KB limit. Each bitmap step
 * recycles its input when it produces a new instance, so callers must keep only the returned
 * bitmap.
 */
package com.talvetor.guahao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhoneCompressUtils {

	/**
	 * 手机相机拍摄的图片压缩
	 * 1、压缩长度或宽度
	 * 2、修正旋转方向
	 * 3、按需严格缩放
	 * 4、按质量压缩后写入目标文件
	 * @param sourceFilePath 源文件地址
	 * @param destFilePath	目标文件地址
	 * @param maxImgWidth  图片最大允许宽度
	 * @param maxImgHeight 图片最大允许高度
	 * @param isStrict	   是否严格缩放到最大宽高
	 * @param maxImgSize   图片大小（单位KB）
	 * @param qualitySpace 每次降低的压缩质量（1-99，否则为5）
	 * @return 写入成功返回目标文件地址，否则返回源文件地址
	 */
	public static String copyImg(String sourceFilePath, String destFilePath, int maxImgWidth, int maxImgHeight, boolean isStrict, int maxImgSize, int qualitySpace) {

		// Starts as the source path and is switched to destFilePath only after the bytes are
		// written, so a decode or write failure hands back the untouched source.
		String result = sourceFilePath;
		// 如果目标文件夹不存在创建
		File file = new File(destFilePath);
		// Missing parent directories are created so that the FileOutputStream below can open the
		// destination path.
		if (!file.exists()) {
			File parent = file.getParentFile();
			parent.mkdirs();
		}
		// 获得图片的旋转角度
		int phoneDegress = PhoneCompressUtils.getPhoneDegree(sourceFilePath);
		// A null bitmap means the source could not be decoded; the whole pipeline is then skipped
		// and the source path is returned.
		Bitmap bitmap = PhoneCompressUtils.compressDimension(sourceFilePath, maxImgWidth, maxImgHeight);
		if (bitmap != null) {
			// Rotation happens before strict scaling so compressDimensionStrict sees the final
			// orientation when it chooses the portrait or landscape target box.
			bitmap = PhoneCompressUtils.rotateBitmap(bitmap, phoneDegress);
			// 裁减
			if (isStrict) {
				bitmap = PhoneCompressUtils.compressDimensionStrict(bitmap, maxImgWidth, maxImgHeight);
			}
			ByteArrayOutputStream baos = PhoneCompressUtils.compressQuality(bitmap, maxImgSize, qualitySpace);
			byte[] bitmapByte = baos.toByteArray();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(destFilePath);
				fos.write(bitmapByte);
				result = destFilePath;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 图片宽度压缩到 maxImgWidth and maxImgHeight to the given width
	 * 
	 * @param pathName
	 * @param maxImgWidth
	 *            最大宽度
	 * @param maxImgHeight
	 *            最大高度
	 * @return
	 */
	public static Bitmap compressDimension(String pathName, int maxImgWidth, int maxImgHeight) {
		// The first decode sets inJustDecodeBounds, so only outWidth and outHeight are filled; no
		// pixels are allocated and the returned bitmap is null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Bitmap sourceBitmap = BitmapFactory.decodeFile(pathName, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		int s = 1;

		s = getSampleSize(imageWidth, imageHeight, maxImgWidth, maxImgHeight);

		// A fresh Options object is used so the second decode loads pixels; inSampleSize 4, for
		// example, turns a 4000x3000 file into a 1000x750 bitmap.
		options = new BitmapFactory.Options();
		options.inSampleSize = s;
		options.inJustDecodeBounds = false;

		sourceBitmap = BitmapFactory.decodeFile(pathName, options);

		return sourceBitmap;
	}

	/**
	 * 按短边/长边分别计算缩放比，取较大者；大于2时向下取2的整数次幂
	 * 
	 * @param imageWidth
	 *            图片宽度
	 * @param imageHeight
	 *            图片高度
	 * @param reqMixWidth
	 *            允许的最大宽度
	 * @param reqMaxHeight
	 *            允许的最大高度
	 * @return
	 */
	private static int getSampleSize(int imageWidth, int imageHeight, int reqMixWidth, int reqMaxHeight) {
		int inSampleSize = 1;

		// After the swap below, "height" holds the image's short side and "width" its long side,
		// whatever the image orientation.
		int height = imageWidth;
		int width = imageHeight;

		// height 取短边，width 取长边
		if (height > width) {
			int temp = height;
			height = width;
			width = temp;
		}
		// 宽高中最大的值
		int reqDiagonal = reqMixWidth;
		// 宽高中最小的值
		int reqSide = reqMaxHeight;

		// The requested bounds are sorted the same way (reqDiagonal long, reqSide short), so a
		// portrait image is compared against portrait bounds and vice versa.
		if (reqSide > reqDiagonal) {
			int temp = reqDiagonal;
			reqDiagonal = reqSide;
			reqSide = temp;
		}

		if (width > reqDiagonal || height > reqSide) {

			// Calculate ratios of requested size to actual size
			int heightRatio;
			int widthRatio;

			// Ratios are rounded to the nearest integer. For a 4000x3000 image and 1280x720
			// bounds, the long ratio is 3.125 → 3 and the short ratio is 4.17 → 4, so 4 is chosen.
			// A ratio such as 1.4 rounds to 1, so the decoded image can stay somewhat above the
			// bounds.
			heightRatio = Math.round((float) height / (float) reqSide);
			widthRatio = Math.round((float) width / (float) reqDiagonal);

			// Choose the largest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;

			// round down to a power of two
			if (inSampleSize > 2) {
				// Floors to a power of two: 3 → 2, 6 → 4, 12 → 8. Values 1 and 2 pass through
				// unchanged.
				int power = (int) (Math.log(inSampleSize) / Math.log(2.0));
				inSampleSize = (int) Math.pow(2.0, power);
			}
		}
		return inSampleSize;
	}

	/**
	 * 图片修正方向
	 * 
	 * @param bm
	 * @param degree
	 *            旋转角度
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bm, int degree) {
		if (bm == null)
			return null;
		Bitmap retBitmap = bm;
		// Snaps the angle to the nearest multiple of 90, rounding halves up: 100 → 90, 135 → 180.
		degree = (int) (degree / 90f + 0.5f) * 90;
		try {
			Matrix m = new Matrix();
			m.postRotate(degree);
			// createBitmap may hand back the same instance as the source. The identity check below
			// makes sure the bitmap being returned is never recycled. On any exception the
			// original bitmap is returned unrotated.
			retBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			if (retBitmap != bm) {
				bm.recycle();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retBitmap;
	}

	/**
	 * 裁剪
	 * 按最大宽高缩放图片（横图时最大宽高互换），超出时保持宽高比
	 * 
	 * @param source
	 * @return
	 */
	public static Bitmap compressDimensionStrict(Bitmap source, int maxImgWidth, int maxImgHeight) {
		if (source == null)
			return null;
		Bitmap result = source;
		int width = source.getWidth();
		int height = source.getHeight();
		// The box is oriented to the bitmap. Portrait bitmaps use maxImgWidth as the width;
		// landscape or square ones swap the limits, so 720x1280 limits become a 1280x720 box.
		int targetWidth = width < height ? maxImgWidth : maxImgHeight;
		int targetHeight = width < height ? maxImgHeight : maxImgWidth;
		if (width > targetWidth || height > targetHeight) {
			float widthAspect = width / (float) targetWidth;
			float heightAspect = height / (float) targetHeight;

			// Only the limiting side keeps its target and the other side is scaled by the same
			// factor. For 2000x1000 into 1280x720, widthAspect 1.5625 beats 1.389, so targetHeight
			// = 1000 / 1.5625 = 640, giving 1280x640.
			if (widthAspect > heightAspect) {
				// width is the limiting side
				targetHeight = (int) (height / widthAspect);
			}
			else {
				// height is the limiting side
				targetWidth = (int) (width / heightAspect);
			}
		}

		// When the bitmap already fits, both targets stay at the full box size, so
		// createScaledBitmap resizes it to exactly that box without keeping its aspect ratio.
		try {
			result = Bitmap.createScaledBitmap(result, targetWidth, targetHeight, true);
			if (result != source) {
				source.recycle();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
			// Catching OutOfMemoryError leaves the unscaled source as the result instead of
			// crashing.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Compress by quality
	 * 
	 * @param source
	 * @param maxImgSize
	 *            最大大小（单位KB），不大于0时不限制
	 * @param qualitySpace
	 *            每次降低的压缩质量
	 * @return
	 */
	public static ByteArrayOutputStream compressQuality(Bitmap source, int maxImgSize, int qualitySpace) {
		if (source == null)
			return null;

		int quality = 100;
		// A step outside 1–99 falls back to 5, which keeps the quality loop moving toward zero.
		if (qualitySpace <= 0 || qualitySpace >= 100) {
			qualitySpace = 5;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int maxTarget = maxImgSize;
		// 逐步降低质量，直到不超过限定大小或质量降到0
		if (maxTarget > 0) {
			// Encodes at 100, 100-step, and so on, decrementing after each pass. It stops when the
			// size in whole KB is at most maxTarget or quality reaches 0 or below. Integer
			// division lets up to 1023 extra bytes through (205,800 bytes counts as 200 KB). With
			// step 30 the passes are 100, 70, 40 and 10, so the last output may still exceed the
			// limit.
			do {
				// Each pass must start from an empty buffer, otherwise successive encodings would
				// be appended and the size test would be meaningless.
				baos.reset();// 重置baos即清空baos
				source.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality%压缩，把压缩后的数据存放到baos中
				quality -= qualitySpace;
			} while (baos.size() / 1024 > maxTarget && quality > 0);
		}
		else {
			// A limit of 0 or less means a single encode at quality 100.
			source.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按quality%压缩，把压缩后的数据存放到baos中
		}
		return baos;
	}

	/**
	 * 获取图片旋转角度
	 * 
	 * @param pathName
	 * @return
	 */
	public static int getPhoneDegree(String pathName) {
		// Stays 0 on an IOException and for any orientation other than the three plain rotations,
		// including mirrored ones.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(pathName);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
