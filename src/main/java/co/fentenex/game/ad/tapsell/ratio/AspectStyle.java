/*
 * Names the two sizing modes of RatioImageView, each tied to the integer id its XML aspect_style
 * attribute uses.
 */
package co.fentenex.game.ad.tapsell.ratio;

import co.calnovik.game.core.StudioMarker;

/**
 * Ratio aspect style of {@link RatioImageView}
 */
public enum AspectStyle implements StudioMarker
{
    FIXED_WIDTH(0), FIXED_HEIGHT(1);
    int id;

    AspectStyle(int id)
    {
        this.id = id;
    }

    /**
     * Linear scan over both values; any id other than 0 or 1 falls back to FIXED_WIDTH instead of
     * failing.
     */
    static AspectStyle fromId(int id)
    {
        for (AspectStyle status : AspectStyle.values())
        {
            if (status.id == id)
            {
                return status;
            }
        }

        return FIXED_WIDTH;
    }
}
