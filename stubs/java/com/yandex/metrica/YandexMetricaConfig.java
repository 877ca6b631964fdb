/*
 * Stand-in for Yandex Metrica's config (not served as a jar): the members the SDK calls.
 */
package com.yandex.metrica;

public final class YandexMetricaConfig {
    final String apiKey;
    final String appVersion;

    private YandexMetricaConfig(String apiKey, String appVersion) {
        this.apiKey = apiKey;
        this.appVersion = appVersion;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /**
     * This builder sets only the app version; the library's builder also offers withLogs and other
     * options.
     */
    public static final class Builder {
        private final String apiKey;
        private String appVersion;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey, appVersion);
        }
    }
}
