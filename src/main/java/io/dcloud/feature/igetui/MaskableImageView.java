package io.dcloud.feature.igetui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Third-party login icon that masks itself: dimmed by a colour filter while pressed.
 */
public class MaskableImageView extends AppCompatImageView {
    /** Half-transparent black laid over the icon's own pixels while pressed. */
    private static final int PRESSED_MASK = 0x66000000;

    public MaskableImageView(Context context) {
        super(context);
    }

    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        // Called whenever the drawable state changes, so the mask follows press and release.
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP tints only the icon's own pixels, so transparent corners stay clear. 0x66
            // is about 40% alpha.
            setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
