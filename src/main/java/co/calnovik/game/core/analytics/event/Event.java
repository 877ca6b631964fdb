/*
 * Base for analytics events: it holds a name and a type string. Subclasses turn their payload into
 * a Map, which Metrix and Yandex send, and a Bundle, which Firebase sends.
 */
package co.calnovik.game.core.analytics.event;

import android.os.Bundle;

import co.calnovik.game.core.StudioMarker;

import java.util.Map;

public abstract class Event implements StudioMarker {

    private String type;
    private String name;

    public Event(String name, String type) {
        setName(name);
        setType(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public abstract Map<String, Object> toMap();

    public abstract Bundle toBundle();

}
