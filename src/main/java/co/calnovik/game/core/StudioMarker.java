package co.calnovik.game.core;

/**
 * Marks the SDK's own types. It has no members.
 */
public interface StudioMarker {
}
