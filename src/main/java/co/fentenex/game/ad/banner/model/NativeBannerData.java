/*
 * Holds the title and description of a loaded native banner, set once in the constructor and only
 * read back through the getters.
 */
package co.fentenex.game.ad.banner.model;

import android.app.Activity;

import co.calnovik.game.core.StudioMarker;

/**
 * Internal data that wrap on SDKs internal data class
 *
 * @see co.fentenex.game.ad.callback.internal.NativeBannerRequestCallback
 */
public class NativeBannerData implements StudioMarker
{
    private String title;
    private String description;

    /**
     * Both values are stored as given with no null check, so a null title or description reaches
     * whatever reads it.
     */
    public NativeBannerData(String title, String description)
    {
        this.title = title;
        this.description = description;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public void attach(Activity activity)
    {

    }

    public void detach(Activity activity)
    {

    }
}
