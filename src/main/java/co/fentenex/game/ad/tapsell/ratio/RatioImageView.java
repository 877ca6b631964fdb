/*
 * Image view whose measured size always keeps a fixed height-to-width ratio. Either the width or
 * the height comes from the parent's measure spec, and the other side is derived from ratio
 * according to aspectStyle. Both values can come from XML attributes at construction or from
 * setAspect at runtime.
 */
package co.fentenex.game.ad.tapsell.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import co.fentenex.game.ad.R;

import ir.tapsell.sdk.NoProguard;

/**
 * Extends {@link android.widget.ImageView} and provide aspect ratio option for ImageView
 */
public class RatioImageView extends AppCompatImageView implements NoProguard
{
    /**
     * Ratio is height divided by width; the default 9/16 gives a 16:9 landscape box.
     */
    private float ratio = 9 / 16f;
    private AspectStyle aspectStyle = AspectStyle.FIXED_WIDTH;

    public RatioImageView(Context context)
    {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Views created in code have no attributes, so the defaults above stay in effect.
        if (attrs != null)
        {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
            try
            {
                // A missing attribute reads as 0, which is FIXED_WIDTH; the recycle in finally
                // releases the TypedArray even if a read throws.
                aspectStyle = AspectStyle.fromId(styledAttrs.getInt(R.styleable.RatioImageView_aspect_style, 0));
                ratio = styledAttrs.getFloat(R.styleable.RatioImageView_aspect_ratio, 9 / 16f);
            } finally
            {
                styledAttrs.recycle();
            }
        }
    }

    public void setAspect(AspectStyle style, float ratio)
    {
        this.ratio = ratio;
        this.aspectStyle = style;
        // Changing the ratio or style alters the measured size, so a new layout pass is requested
        // to rerun onMeasure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (this.aspectStyle == AspectStyle.FIXED_WIDTH)
        {
            // getSize ignores the spec's mode, so the parent's size is taken even when the mode is
            // AT_MOST or UNSPECIFIED. Example: width 1080 with ratio 0.5625 gives a height of
            // round(607.5) = 608.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = Math.round(width * this.ratio);
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            );
        }
        else
        {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Inverse of the fixed-width case: height 608 with ratio 0.5625 gives a width of
            // round(1080.9) = 1081. A ratio of 0 divides to infinity, which Math.round turns into
            // Integer.MAX_VALUE.
            int width = Math.round(height / this.ratio);
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            );
        }
    }
}
