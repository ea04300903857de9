/*
 * Draws a circular progress indicator: a full rim ring, an arc bar, a filled inner circle and
 * centred multi-line text. The constructor reads the XML attributes once. onSizeChanged works out
 * the square bounds and then applies colours and widths to the paints. When the package-visible
 * spinning flag is set, a Handler redraws and moves progressAngle forward by spinSpeed every
 * delayMillis. setProgress instead draws a static arc from the top that sweeps progressAngle
 * degrees. The colour and stroke-width setters only store fields, and the paints pick them up at
 * the next onSizeChanged.
 */
package com.renvovan.startup.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.renvovan.startup.common.R;

public class ProgressWheel extends View
{
    /**
     * The last size from onSizeChanged. calculateBounds fits a square of the smaller side inside
     * it.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;

    // Sizes (with defaults)
    private int radius = 100;
    /**
     * calculateBounds recomputes this as radius - barWidth + 1, so this default lasts only until
     * the first size change.
     */
    private int circleRadius = 80;
    /**
     * The sweep, in degrees, of the bar drawn while spinning.
     */
    private int barLength = 60;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;

    // Padding (with defaults)
    private int innerPaddingTop = 5;
    private int innerPaddingBottom = 5;
    private int innerPaddingLeft = 5;
    private int innerPaddingRight = 5;

    // Colors (with defaults)
    private int barColor = 0xAA000000;
    /**
     * The alpha is zero, so the inner circle is invisible unless a colour is set.
     */
    private int circleColor = 0x00000000;
    private int rimColor = 0xAADDDDDD;
    private int textColor = 0xFF000000;

    // Paints
    private Paint barPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();

    // Rectangles
    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();

    // Animation
    // The amount of degrees to move the bar by on each tick
    private int spinSpeed = 2;

    /**
     * The pause between spin ticks. parseAttributes raises negative values to 0, but
     * setDelayMillis stores its value as given.
     */
    private int delayMillis = 0;

    /**
     * Each message triggers a redraw. While spinning it posts itself again, which forms a tick
     * loop that ends once spinning is false.
     */
    private Handler spinHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Draw the new location
            invalidate();
            if (spinning)
            {
                progressAngle += spinSpeed;
                // Wraps the angle. With a speed of 7, 357 becomes 364, which is over 360 and so
                // resets to 0.
                if (progressAngle > 360)
                {
                    progressAngle = 0;
                }
                spinHandler
                        .sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    };

    /**
     * While spinning this is the start offset of the bar; otherwise it is the sweep of the static
     * arc.
     */
    int progressAngle = 0;
    boolean spinning = false;

    private String text = "";
    /**
     * Lines of the text, split on newlines in setText. onDraw draws one line per row.
     */
    private String[] splitText = {};

    public ProgressWheel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The TypedArray is recycled at the end of parseAttributes.
        parseAttributes(context.obtainStyledAttributes(attrs,
                R.styleable.ProgressWheel));
    }

    private void initPaints()
    {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        // The stroke width is copied from barWidth here, so a later setBarWidth affects this paint
        // only after the next onSizeChanged.
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
    }

    private void parseAttributes(TypedArray a)
    {
        // Dimensions come back in pixels as floats and are cut down to int. spinSpeed is also read
        // with getDimension, so a dp value is turned into pixels and then used as degrees per
        // tick.
        barWidth = (int) a.getDimension(R.styleable.ProgressWheel_progressBarWidth,
                barWidth);

        rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth,
                rimWidth);

        spinSpeed = (int) a.getDimension(R.styleable.ProgressWheel_spinSpeed,
                spinSpeed);

        delayMillis = a.getInteger(R.styleable.ProgressWheel_delayMillis,
                delayMillis);
        if (delayMillis < 0)
        {
            delayMillis = 0;
        }

        barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);

        barLength = (int) a.getDimension(R.styleable.ProgressWheel_progressBarLength, barLength);

        textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
        textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);

        // Text is set only when the attribute exists. Otherwise splitText stays empty and no text
        // is drawn.
        if (a.hasValue(R.styleable.ProgressWheel_text))
        {
            setText(a.getString(R.styleable.ProgressWheel_text));
        }

        rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);

        circleColor = a.getColor(R.styleable.ProgressWheel_circleColor,
                circleColor);

        a.recycle();
    }

    private void calculateBounds()
    {
        // Example: a 300x200 view with no padding gives a diameter of 200 and a width difference
        // of 100. That means left and right inner padding of 50 each and 0 at top and bottom,
        // which centres a 200 px square.
        int diameter = Math.min(viewWidth, viewHeight);
        int diameterWidthDif = viewWidth - diameter;
        int diameterHeightDif = viewHeight - diameter;

        // getPadding* are overridden to return these inner values, so the view's real padding is
        // read through super.
        innerPaddingTop = super.getPaddingTop() + diameterHeightDif / 2;
        innerPaddingBottom = super.getPaddingBottom() + diameterHeightDif / 2;
        innerPaddingLeft = super.getPaddingLeft() + diameterWidthDif / 2;
        innerPaddingRight = super.getPaddingRight() + diameterWidthDif / 2;

        // Lastly we update the rectangles
        outerRect = new RectF(
                innerPaddingLeft,
                innerPaddingTop,
                this.getLayoutParams().width - innerPaddingRight,
                this.getLayoutParams().height - innerPaddingBottom);
        // The right and bottom edges come from getLayoutParams() width and height, not from the
        // measured size. The layout must therefore give exact pixel sizes for these rectangles to
        // fit the view. With a width of 200, no padding and barWidth 20, the inner rect spans 20
        // to 180.
        innerRect = new RectF(
                innerPaddingLeft + (barWidth),
                innerPaddingTop + (barWidth),
                this.getLayoutParams().width - innerPaddingRight - (barWidth),
                this.getLayoutParams().height - innerPaddingBottom - (barWidth)
        );
        // Example continued: (200 - 0 - 20) / 2 = 90, so circleRadius = 90 - 20 + 1 = 71.
        radius = ((this.getLayoutParams().width - innerPaddingRight - (barWidth)) / 2);
        circleRadius = radius - barWidth + 1;

    }

    public int getBarColor()
    {
        return barColor;
    }

    public int getBarLength()
    {
        return barLength;
    }

    public int getBarWidth()
    {
        return barWidth;
    }

    public int getCircleColor()
    {
        return circleColor;
    }

    public int getCircleRadius()
    {
        return circleRadius;
    }

    public int getDelayMillis()
    {
        return delayMillis;
    }

    /**
     * The padding getters return the inner, centring-adjusted values, which is why calculateBounds
     * reads the real padding through super.
     */
    @Override
    public int getPaddingBottom()
    {
        return innerPaddingBottom;
    }

    @Override
    public int getPaddingLeft()
    {
        return innerPaddingLeft;
    }

    @Override
    public int getPaddingRight()
    {
        return innerPaddingRight;
    }

    @Override
    public int getPaddingTop()
    {
        return innerPaddingTop;
    }

    public int getRimColor()
    {
        return rimColor;
    }

    public Shader getRimShader()
    {
        return rimPaint.getShader();
    }

    public int getRimWidth()
    {
        return rimWidth;
    }

    public int getSpinSpeed()
    {
        return spinSpeed;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getTextSize()
    {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The rim is drawn as a full 360-degree ring behind the bar.
        canvas.drawArc(innerRect, 360, 360, false, rimPaint);
        if (spinning)
        {
            // Subtracting 90 moves angle 0 to twelve o'clock. The bar keeps the fixed length
            // barLength and rotates as progressAngle grows.
            canvas.drawArc(innerRect, progressAngle - 90, barLength, false,
                    barPaint);

        }
        else
        {
            // A static arc clockwise from twelve o'clock. For example, a progressAngle of 90
            // reaches three o'clock.
            canvas.drawArc(innerRect, -90, progressAngle, false, barPaint);
        }
        // The centre is half the inner rect plus rimWidth plus the inner padding, which matches
        // the inner rect's centre only when rimWidth equals barWidth.
        canvas.drawCircle(
                innerRect.width() / 2 + rimWidth + innerPaddingLeft,
                innerRect.height() / 2 + rimWidth + innerPaddingTop,
                circleRadius, circlePaint);

        int i = 0;
        for (String text:splitText)
        {
            float widths = textPaint.measureText(text) / 2;
            // Each line is centred by half its measured width. Example with 3 lines and textSize
            // 20: the offset is -(2 * 10), so the baselines sit at h/2 - 20, h/2 and h/2 + 20.
            canvas.drawText(text, this.getWidth() / 2 - widths, this.getHeight() / 2 + textSize * i -
                    (splitText.length - 1) * (textSize / 2), textPaint);
            i++;
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Bounds come first, then the paints take the current colours and widths, then a redraw is
        // requested.
        calculateBounds();
        initPaints();
        invalidate();
    }

    public void setBarColor(int barColor)
    {
        this.barColor = barColor;
    }

    public void setBarLength(int barLength)
    {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth)
    {
        this.barWidth = barWidth;
    }

    public void setCircleColor(int circleColor)
    {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(int circleRadius)
    {
        // Overwritten by calculateBounds at the next size change.
        this.circleRadius = circleRadius;
    }

    public void setDelayMillis(int delayMillis)
    {
        this.delayMillis = delayMillis;
    }

    /**
     * The padding setters are also overwritten by calculateBounds at the next size change.
     */
    public void setPaddingBottom(int paddingBottom)
    {
        this.innerPaddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft)
    {
        this.innerPaddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight)
    {
        this.innerPaddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop)
    {
        this.innerPaddingTop = paddingTop;
    }

    /**
     * Stops the spin loop and sends one message. Since spinning is false, that message only
     * redraws. The value is not clamped here, and the wrap applies only while spinning. For
     * example, 180 draws a half circle.
     */
    public void setProgress(int i)
    {
        spinning = false;
        progressAngle = i;
        spinHandler.sendEmptyMessage(0);
    }

    public void setRimColor(int rimColor)
    {
        this.rimColor = rimColor;
    }

    public void setRimShader(Shader shader)
    {
        // Set straight on the paint, so it applies at the next draw, unlike the colour setters.
        this.rimPaint.setShader(shader);
    }

    public void setRimWidth(int rimWidth)
    {
        this.rimWidth = rimWidth;
    }

    public void setSpinSpeed(int spinSpeed)
    {
        this.spinSpeed = spinSpeed;
    }

    public void setText(String text)
    {
        this.text = text;
        // String.split drops trailing empty strings, so "Loading\n50%" gives two lines and a
        // trailing newline adds no extra row.
        this.splitText = this.text.split("\n");
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }
}
