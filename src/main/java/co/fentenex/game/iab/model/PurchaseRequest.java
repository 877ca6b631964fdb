package co.fentenex.game.iab.model;

import java.io.Serializable;

/**
 * What the game asked to buy, carried to AbrPurchaseActivity in its intent.
 */
public class PurchaseRequest implements Serializable {
    private final String sku;
    private final String packageName;
    private final String type;
    private final String developerPayload;

    public PurchaseRequest(String sku, String packageName, String type, String developerPayload) {
        this.sku = sku;
        this.packageName = packageName;
        this.type = type;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The item type ("inapp" or "subs"), also read as getItemType.
     */
    public String getType() {
        return type;
    }

    public String getItemType() {
        return type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
