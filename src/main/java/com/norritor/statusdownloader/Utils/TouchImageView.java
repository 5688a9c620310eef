package com.norritor.statusdownloader.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture zooms with a pinch, from its fitted size up to MAX_ZOOM times larger,
 * around the point between the fingers. At the fitted size it falls back to the layout's scale
 * type.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleType fittedScaleType;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            if (newZoom == 1f) {
                // Back at the fitted size: the layout's own scale type draws it again.
                if (fittedScaleType != null) {
                    setScaleType(fittedScaleType);
                }
            } else {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zoom starts from the picture exactly as the fitted scale type draws it.
                    fittedScaleType = getScaleType();
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = newZoom / zoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
            }
            zoom = newZoom;
            return true;
        }
    }
}
