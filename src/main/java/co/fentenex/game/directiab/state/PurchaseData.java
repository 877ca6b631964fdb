package co.fentenex.game.directiab.state;

import java.io.Serializable;

/**
 * The item to buy, carried by the buy intent to PurchaseActivity.
 */
public class PurchaseData implements Serializable {
    private final String packageName;
    private final String sku;
    private final String type;
    private final String developerPayload;

    public PurchaseData(String packageName, String sku, String type, String developerPayload) {
        this.packageName = packageName;
        this.sku = sku;
        this.type = type;
        this.developerPayload = developerPayload;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
