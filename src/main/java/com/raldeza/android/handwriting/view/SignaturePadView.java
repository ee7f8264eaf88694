/*
 * Draws a finger signature as one growing Path and reports its progress to an OnSignedListener.
 * Each touch-down starts a subpath and calls onStartSigning, each move extends it, and lifting the
 * finger marks the pad as signed and calls onSigned. getSignatureBitmap renders the strokes on
 * white at the view's size, and clear wipes the path and calls onClear.
 */
package com.raldeza.android.handwriting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePadView extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    private Path mPath = new Path();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Turns false only on a finger lift and true again only in clear, so a touch cancelled before
     * lifting leaves the pad counted as empty even though its line is drawn.
     */
    private boolean mIsEmpty = true;

    private OnSignedListener mOnSignedListener;

    public SignaturePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Six density-independent pixels: on a screen of density 2.0 the stroke is 12 pixels wide.
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() keeps the pointer index bits, so second-finger events such as
        // ACTION_POINTER_DOWN, as well as ACTION_CANCEL, fall to the default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new subpath, so a new stroke is not joined to the previous one.
                mPath.moveTo(event.getX(), event.getY());
                if (mOnSignedListener != null) {
                    mOnSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the latest point of each move event is used; batched historical points are
                // not read.
                mPath.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(event.getX(), event.getY());
                mIsEmpty = false;
                if (mOnSignedListener != null) {
                    mOnSignedListener.onSigned();
                }
                break;
            default:
                // Other actions return false and skip the redraw.
                return false;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what lets the view receive the following MOVE and UP
        // events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 白底签名图片，未签名返回null
     */
    public Bitmap getSignatureBitmap() {
        if (mIsEmpty) {
            return null;
        }
        // The bitmap matches the view's current size and the path is in view coordinates; a view
        // of width or height 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }

    public void clear() {
        mPath.reset();
        mIsEmpty = true;
        invalidate();
        // onClear is called on every clear, even when the pad was already empty.
        if (mOnSignedListener != null) {
            mOnSignedListener.onClear();
        }
    }
}
