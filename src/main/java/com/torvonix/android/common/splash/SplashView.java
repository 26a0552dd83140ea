/*
 * Shows a splash image that fills the whole view, center-cropped to the view's aspect ratio.
 * setSplash keeps a BitmapDrawable for onDraw, which draws it through source and destination
 * rectangles with a filtering paint. Any other Drawable becomes the background instead.
 * dispatchDraw notifies a DrawListener once, after the first frame drawn while a listener is set.
 */
package com.torvonix.android.common.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SplashView extends FrameLayout {
    public interface DrawListener {
        void onFirstDrawCompleted(SplashView splashView);
    }

    private BitmapDrawable mDrawable;
    private Paint mPaint;
    /**
     * Stays true until a frame is drawn with a listener set, so a listener set after the first
     * draw still gets one callback.
     */
    private boolean mIsFirstDraw = true;
    private DrawListener mListener;

    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();

    public SplashView(Context context) {
        super(context);
        init();
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置启动图片.
     * @param splash 图片.
     */
    public void setSplash(Drawable splash) {
        // 如果是BitmapDrawable则使用Canvas.drawBitmap形式绘制
        if (splash instanceof BitmapDrawable) {
            // The background is cleared so a previous non-bitmap splash is not drawn under the
            // bitmap.
            setBackgroundDrawable(null);
            mDrawable = (BitmapDrawable) splash;

        } else {
            // 使用backgroundDrawable绘制.
            setBackgroundDrawable(splash);
            if (mDrawable != null) {
                mDrawable.setCallback(null);
            }
            mDrawable = null;
        }
    }

    public void setDrawListener(DrawListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            // 使用Canvas.drawBitmap方式绘制，当图片长宽比与View长宽比不同时，
            // 将图片居中裁剪后再绘制
            Bitmap bitmap = mDrawable.getBitmap();
            if (bitmap != null) {
                int w = getWidth();
                int h = getHeight();
                // A view not yet laid out has zero size; skipping that case also avoids dividing
                // by zero below.
                if (w != 0 && h != 0) {
                    Rect src = mSrc;
                    Rect dst = mDst;
                    int bw = bitmap.getWidth();
                    // The ratios bw/bh and w/h are compared below by cross-multiplying, which
                    // keeps the math in integers without division.
                    int bh = bitmap.getHeight();
                    // The bitmap is taller than the view's ratio: crop its height, else its width.
                    if (bw * h < bh * w) {
                        // 根据View的长宽比例，修改原始图像的源矩形
                        int sw = bw;
                        // Example: a 1000x2000 bitmap in a 500x500 view gives sh 1000 and dh 500,
                        // so bitmap rows 500 to 1500 are drawn.
                        int sh = bw * h / w;
                        int dh = (bh - sh) / 2;
                        src.set(0, dh, sw, bh - dh);
                    } else {
                        // 根据View长宽比例，修改原始图像的源矩形
                        int sw = bh * w / h;
                        int sh = bh;
                        // Example: a 2000x1000 bitmap in a 500x500 view gives sw 1000 and dw 500,
                        // so bitmap columns 500 to 1500 are drawn.
                        int dw = (bw - sw) / 2;
                        src.set(dw, 0, bw - dw, sh);
                    }
                    // 目标矩形为View矩形
                    dst.set(0, 0, w, h);

                    canvas.drawBitmap(bitmap, src, dst, mPaint);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 记录绘制第一帧.
        if (mIsFirstDraw && mListener != null) {
            mListener.onFirstDrawCompleted(this);
            mIsFirstDraw = false;
        }
    }

    private void init() {
        // A FrameLayout skips onDraw by default, so this call is needed for the bitmap to be
        // drawn.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
    }
}
