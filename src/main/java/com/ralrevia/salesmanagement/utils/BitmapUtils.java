/*
 * Helpers for photo handling: read the rotation stored in EXIF, rotate a bitmap to match it, draw
 * the time and stored address as a watermark, and compress to JPEG bytes. A typical flow reads the
 * degree from the file, rotates, watermarks, then converts to bytes for upload.
 */
package com.ralrevia.salesmanagement.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class BitmapUtils {
    /** 照片 EXIF 中的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // Other orientations, such as the mirrored ones, fall through to 0 along with
                    // normal.
                    return 270;
            }
        } catch (IOException e) {
            // A file that can't be read also yields 0, so the image is left unrotated.
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0) {
            // Returns the same instance when there is no rotation, so callers must not assume they
            // got a copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Makes a new bitmap whose width and height swap for 90 and 270 degrees; filter=true
        // smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 在图片左下角画上拍摄时间和当前地址（水印直接画在传入的可变 bitmap 上） */
    public static Bitmap addWatermarkWithText(Context context, Bitmap bitmap) {
        // Canvas requires a mutable bitmap; an immutable one makes this throw.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // The text size follows the image width: 1000 px wide gives 40 px, and narrow images still
        // get at least 12 px.
        paint.setTextSize(Math.max(bitmap.getWidth() / 25f, 12));
        float x = paint.getTextSize();
        // The baseline sits one text height above the bottom edge, with the same margin on the
        // left.
        float y = bitmap.getHeight() - paint.getTextSize();
        canvas.drawText((String) SPUtils.get("address", ""), x, y, paint);
        // The time line is drawn 1.5 text heights above the address, so the address is the bottom
        // line.
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis()), x, y - paint.getTextSize() * 1.5f, paint);
        return bitmap;
    }

    /** JPEG 字节，用于上传 */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 90 of 100; the bitmap itself is not changed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        return output.toByteArray();
    }
}
