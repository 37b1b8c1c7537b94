/*
 * Draws each list row as a bitmap tilted in 3D, more steeply the farther the row's centre sits
 * from the list's vertical centre. Tilted rows are also darkened. drawChild turns that distance
 * into an angle and a camera matrix for each child, and calculateLight turns the same angle into a
 * LightingColorFilter. mCamera, mMatrix and mPaint are reused by every child drawn.
 */
package com.galrelio.rumi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();

    private Paint mPaint;

    /**
     * Light model used by calculateLight: the multiplier is DIFFUSE_LIGHT times the cosine of the
     * tilt plus AMBIENT_LIGHT, and the added highlight is SPECULAR_LIGHT times that cosine raised
     * to SHININESS, both capped at MAX_INTENSITY.
     */
    private final static int MAX_INTENSITY = 255;
    private final static int AMBIENT_LIGHT = 55;
    private final static int DIFFUSE_LIGHT = 200;
    private final static float SPECULAR_LIGHT = 70f;
    private final static float SHININESS = 200f;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        final int top = child.getTop();
        final int left = child.getLeft();
        Bitmap bitmap = child.getDrawingCache();

        // A row with no cached snapshot gets its cache built here, so the bitmap drawn below is
        // always the row's rendered image rather than a live draw.
        if (bitmap == null) {
            child.setDrawingCacheEnabled(true);
            child.buildDrawingCache();

            bitmap = child.getDrawingCache();
        }

        int centerY = child.getHeight() / 2;
        int centerX = child.getWidth() / 2;

        int iDistFromListCenter = getHeight() / 2;
        int iListCenterY = getTop() + (getHeight() / 2);
        int iChildCenterY = child.getTop() + centerY;
        int iDistFromChildCenter = iListCenterY - iChildCenterY;

        iDistFromChildCenter = Math.abs(iDistFromChildCenter);
        int iClamp = Math.min(iDistFromListCenter, iDistFromChildCenter);

        // Worked case: with a list 800 high, iDistFromListCenter is 400. A row centred 200 away
        // gives iClamp 200, a depth of sqrt(160000 - 40000) ≈ 346.4 and fAngle 0.5. Then acos is
        // 60° and the tilt is 30°. Rows farther than half the list height are clamped to the edge
        // value.
        float fHeightCenterToViewCenter = (float) Math.sqrt((iDistFromListCenter * iDistFromListCenter) - (iClamp * iClamp));
        float fAngle = (float) iClamp / iDistFromListCenter;
        double acos = Math.acos(fAngle);

        // A row at the list centre gives iClamp 0 and acos 90°, so the tilt below is 0. A row at
        // the edge gives acos(1) = 0, so the tilt is 90.
        double degrees = Math.toDegrees(acos);

        degrees = 90 - degrees;

        // save/restore brackets the per-child transforms so one row's rotation never carries over
        // into the next; getMatrix copies the result out first.
        mCamera.save();

        mCamera.translate(0.0f, 0.0f, iDistFromListCenter - fHeightCenterToViewCenter);
        mCamera.rotateX((float) degrees);

        // Rows below the centre rotate about Y by 360 minus the tilt, so 30° becomes 330°; the
        // same value feeds the lighting, where cos(330°) equals cos(30°).
        if (iChildCenterY > iListCenterY) {
            degrees = 360 - degrees;
        }

        mCamera.rotateY((float) degrees);

        mCamera.getMatrix(mMatrix);
        mCamera.restore();

        // The paint is created once and reused; only its colour filter is replaced for each row.
        if (mPaint == null) {
            mPaint = new Paint();
            // Enable anti-aliasing and bitmap filtering
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);

        }

        mPaint.setColorFilter(calculateLight((float) degrees));
        //Map matrix to the center of the view and peform the draw.

        mMatrix.preTranslate(-centerX, -centerY);
        mMatrix.postTranslate(centerX, centerY);

        // After rotating about the row's own centre, this moves the bitmap to the row's place in
        // the list.
        mMatrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
        // super.drawChild is never called, so the bitmap above is the only thing drawn for the
        // row; false requests no further invalidation.
        return false;
    }

    private LightingColorFilter calculateLight(float aDegrees) {

        // Worked values: a tilt of 0 gives coeff 1, multi 255 and add 70, which is full brightness
        // with a highlight. A tilt of 30 gives multi (int)(173.2) + 55 = 228, and add 0 because
        // 0.866 to the power 200 is negligible. A tilt of 90 gives multi 55, ambient light only.
        double coeff = Math.cos(Math.PI * aDegrees / 180.0);

        int multi = (int) (DIFFUSE_LIGHT * coeff) + AMBIENT_LIGHT;
        int add = (int) (SPECULAR_LIGHT * Math.pow(coeff, SHININESS));

        // Caps the channels at 255, the largest value Color.rgb accepts per channel.
        if (multi > MAX_INTENSITY) {
            multi = MAX_INTENSITY;
        }

        if (add > MAX_INTENSITY) {
            add = MAX_INTENSITY;
        }

        int color_mult = Color.rgb(multi, multi, multi);
        int color_add = Color.rgb(add, add, add);

        return new LightingColorFilter(color_mult, color_add);
    }
}
