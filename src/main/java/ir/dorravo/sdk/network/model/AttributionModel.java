package ir.dorravo.sdk.network.model;

/**
 * The attribution answer; nothing in the SDK reads its fields yet.
 */
public class AttributionModel {
}
