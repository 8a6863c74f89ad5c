/*
 * Draws one of several animated loading indicators, chosen by an integer type read from the view's
 * XML attributes. Each constructor passes through initAttributes, which reads the type and color,
 * builds a shared fill Paint and calls createIndicator to create the matching IndicatorBase and
 * hand it this view. The indicator's animation is started once, on the first layout pass. Every
 * onDraw delegates to the indicator with the shared paint, and measuring falls back to a 45dp
 * square when the parent leaves the size open.
 */
package com.zennevio.space.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennevio.space.R;
import com.zennevio.space.widget.indicator.BallClipIndicator;
import com.zennevio.space.widget.indicator.BallGridIndicator;
import com.zennevio.space.widget.indicator.BallPulseIndicator;
import com.zennevio.space.widget.indicator.BallRotateIndicator;
import com.zennevio.space.widget.indicator.BallScaleIndicator;
import com.zennevio.space.widget.indicator.BallSpinIndicator;
import com.zennevio.space.widget.indicator.ArcIndicatorB;
import com.zennevio.space.widget.indicator.CubeIndicator;
import com.zennevio.space.widget.indicator.IndicatorBase;
import com.zennevio.space.widget.indicator.LineIndicator;
import com.zennevio.space.widget.indicator.PulseIndicator;
import com.zennevio.space.widget.indicator.RotatingIndicator;
import com.zennevio.space.widget.indicator.SemiCircleIndicator;
import com.zennevio.space.widget.indicator.SpinnerIndicator;
import com.zennevio.space.widget.indicator.SquareIndicator;
import com.zennevio.space.widget.indicator.TriangleIndicator;
import com.zennevio.space.widget.indicator.WaveIndicator;

public class AVLoadingIndicatorView extends View {

    int indicatorType;
    int indicatorColor;
    Paint paint;
    IndicatorBase indicator;
    private boolean laidOut;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    @TargetApi(21)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The defStyleRes argument reaches only the View superclass; initAttributes receives
        // defStyleAttr.
        initAttributes(attrs, defStyleAttr);
    }

    private int toDp(int in) {
        // The cast applies to the product, so a density of 2.75 is kept whole while multiplying;
        // 45 becomes 123.
        return (int) (this.getContext().getResources().getDisplayMetrics().density * in);
    }

    /**
     * Resolves one dimension: EXACTLY returns the spec size, AT_MOST caps the default at the spec
     * size, and UNSPECIFIED keeps the default. With a default of 90px, AT_MOST 60 gives 60 and
     * AT_MOST 200 gives 90.
     */
    private int measureSize(int defaults, int measureSpec) {
        int result = defaults;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;   // We were told how big to be
        } else if (specMode == MeasureSpec.AT_MOST) {
            return Math.min(defaults, specSize); // Take the minimum of the two
        }

        return result;
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // When attrs is null, as from the single-argument constructor, each lookup below falls
        // back to its default value.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);

        // attribute indices: 0 = indicator type, 3 = indicator color
        indicatorType = a.getInt(0, 22);
        indicatorColor = a.getColor(3, 0xFFFFFFFF);
        // Recycling returns the TypedArray for reuse, so all reads must happen before this line.
        a.recycle();

        // This single Paint is handed to the indicator on every draw, so its color comes from the
        // indicatorColor attribute.
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        createIndicator();
    }

    private void createIndicator() {
        // Sixteen type values are mapped here; the attribute default of 22 selects PulseIndicator.
        switch (indicatorType) {
            case 0:
                indicator = new BallPulseIndicator();
                break;
            case 3:
                indicator = new BallGridIndicator();
                break;
            case 5:
                indicator = new ArcIndicatorB();
                break;
            case 7:
                indicator = new BallScaleIndicator();
                break;
            case 8:
                indicator = new BallRotateIndicator();
                break;
            case 12:
                indicator = new BallSpinIndicator();
                break;
            case 13:
                indicator = new SquareIndicator();
                break;
            case 14:
                indicator = new TriangleIndicator();
                break;
            case 15:
                indicator = new BallClipIndicator();
                break;
            case 17:
                indicator = new SpinnerIndicator();
                break;
            case 18:
                indicator = new WaveIndicator();
                break;
            case 19:
                indicator = new SemiCircleIndicator();
                break;
            case 20:
                indicator = new CubeIndicator();
                break;
            case 21:
                indicator = new LineIndicator();
                break;
            case 22:
                indicator = new PulseIndicator();
                break;
            case 23:
                indicator = new RotatingIndicator();
                break;
            default:
                break;
        }

        // Gives the indicator this view before any animation or drawing call reaches it.
        indicator.setTarget(this);

    }

    /**
     * Called only from onLayout in this class, after the constructors have created the indicator.
     */
    void startAnimation() {
        indicator.initAnimation();
    }

    void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // laidOut makes initAttributes' indicator start animating on the first layout only; later
        // passes, such as after a resize, do not call initAnimation again.
        if (!laidOut) {
            laidOut = true;
            startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes use the same 45dp default, so under wrap_content the view is square unless the
        // parent caps one side.
        setMeasuredDimension(measureSize(toDp(45), widthMeasureSpec), measureSize(toDp(45), heightMeasureSpec));
    }

}
