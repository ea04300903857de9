/*
 * A vertical index bar that draws its letters evenly down the view and reports which letter a
 * finger is on. dispatchTouchEvent maps the touch y to a letter slot, remembers it in
 * selectedIndex and calls the listener only when the slot changes, clearing the selection on
 * release. onDraw uses the same slot height, so the drawn letters line up with the touch slots.
 */
package com.renvovan.soeasypay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvovan.soeasypay.R;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.util.DeviceInfo;

public class MyLetterListView extends View {
    public interface LetterTouchListener {
        void onLetterSelected(String s);

        void onTouchEnded();
    }

    /**
     * Default entries: two "#" entries sit before A, so the bar has 28 slots.
     */
    String[] letters = {"#", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no letter is selected; it is reset on every ACTION_UP.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;
    LetterTouchListener listener;

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterListView(Context context, String[] letters) {
        super(context);
        // A null array throws here; an empty one is allowed, and the slot-height code then divides
        // by 1 instead.
        this.letters = letters.clone();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final LetterTouchListener localListener = listener;
        // Slot height is the view height split over the letters, capped at the width. Example: 560
        // px high, 28 letters, 40 px wide gives 20 px slots, and a touch at y = 45 maps to index
        // 2, "A"; at 1400 px high the 50 px slots are capped to 40.
        int heightPerItem = getHeight() / (letters.length == 0 ? 1 : letters.length);

        if (heightPerItem > getWidth()) {
            heightPerItem = getWidth();
        }
        // Truncates toward zero, so a y slightly above the view (e.g. -5 with 20 px slots) still
        // gives 0; a y past the last slot gives an index the range checks below ignore.
        final int newSelectedIndex = (int) (y / heightPerItem);
        switch (action) {
            // Release clears the selection and tells the listener, even when no letter was chosen.
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                invalidate();
                if (null != localListener) {
                    localListener.onTouchEnded();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The listener fires only when the slot differs from the current selection and the
                // index is in range; with no listener set, the selection is not updated either.
                if (oldSelectedIndex != newSelectedIndex && null != localListener) {
                    if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                        localListener.onLetterSelected(letters[newSelectedIndex]);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != newSelectedIndex && null != localListener) {
                    if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                        localListener.onLetterSelected(letters[newSelectedIndex]);
                        selectedIndex = newSelectedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every event, and super is not called, so onTouchEvent and click
        // handling are not reached through this path.
        return true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        if (touching) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        int height = getHeight();
        int width = getWidth();
        // Same slot formula as dispatchTouchEvent; changing one without the other would misalign
        // taps and letters.
        int heightPerItem = height / (letters.length == 0 ? 1 : letters.length);
        if (heightPerItem > width) {
            heightPerItem = width;
        }
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(ContextCompat.getColor(AppConfig.getContext(), R.color.text_color_blue));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text size depends on the screen height in pixels: 1280 and up gives 42, 800 to 1279
            // gives 24, below 800 gives 20.
            int screenHeight = DeviceInfo.getScreenHeight(AppConfig.getContext());
            if (screenHeight >= 1280) {
                paint.setTextSize(42f);
            } else if (screenHeight >= 800 && screenHeight < 1280) {
                paint.setTextSize(24f);
            } else {
                paint.setTextSize(20f);
            }
            if (i == selectedIndex) {
                paint.setColor(ContextCompat.getColor(AppConfig.getContext(), R.color.text_color_blue));
                paint.setFakeBoldText(false);
            }
            // Centres each letter horizontally; the baseline sits at the bottom of its slot, so
            // letter i is drawn in slot i.
            float x = (width / 2) - (paint.measureText(letters[i]) / 2);
            float y = (heightPerItem * i) + heightPerItem;
            canvas.drawText(letters[i], x, y, paint);
            // reset() clears every paint setting, which is why colour, typeface, antialias and
            // size are set again at the top of each pass.
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(LetterTouchListener listener) {
        this.listener = listener;
    }

    public void setLetter(String[] letter) {
        // A null array becomes a single empty entry, so letters is never null or empty after this
        // call.
        this.letters = letter != null ? letter.clone() : null;
        if (letters == null) {
            letters = new String[]{""};
        }
        invalidate();
    }
}
