/*
 * Analytics event of type "AD" that carries an ad zone id and an ad provider name. The constructor
 * accepts a legacy zone, but that value is dropped. toMap and toBundle both emit the same three
 * keys.
 */
package co.calnovik.game.core.analytics.event;

import android.os.Bundle;

import co.calnovik.game.core.StudioMarker;

import java.util.HashMap;
import java.util.Map;

public class AdEvent extends Event implements StudioMarker {

    private String zoneId;
    private String adProvider;

    public AdEvent(String name, String zoneId, String legacyZone, String adProvider) {
        super(name, "AD");
        setZoneId(zoneId);
        setLegacyZone(legacyZone);
        setAdProvider(adProvider);
    }

    public void setLegacyZone(String legacyZone) {
        // The value is ignored
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getAdProvider() {
        return adProvider;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // "zoneType" and "zoneId" both hold the zone id.
        map.put("zoneType", getZoneId());
        map.put("zoneId", getZoneId());
        map.put("adProvider", getAdProvider());
        return map;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("zoneType", getZoneId());
        bundle.putString("zoneId", getZoneId());
        bundle.putString("adProvider", getAdProvider());
        return bundle;
    }
}
