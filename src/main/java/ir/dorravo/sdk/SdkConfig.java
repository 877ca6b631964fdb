package ir.dorravo.sdk;

/**
 * Build-time facts about this SDK that go out with every event.
 */
public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * This build is the plain Android one, not a wrapper for another engine.
     */
    public String getSdkFlavor() {
        return "main";
    }
}
