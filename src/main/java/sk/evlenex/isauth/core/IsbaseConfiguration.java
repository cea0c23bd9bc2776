/*
 * Immutable settings for the API layer: app id, API key, two base URLs each with its own version
 * string, an SSL-check switch and a message callback. Values are collected through Builder's
 * chained setters and copied into final fields by the private constructor, so a configuration
 * cannot change once built. The two WithApiVersion methods join a base URL and its version into a
 * path prefix.
 */
package sk.evlenex.isauth.core;

import sk.evlenex.isauth.rest.ServiceGenerator;

public class IsbaseConfiguration {


    private final String appId;
    private final String apiKey;
    private final String baseApiUrl;
    private final String baseAccessApiUrl;
    private final boolean enableSSLCheck;
    private final String baseAccessApiVersion;
    private final String baseApiVersion;
    private final ServiceGenerator.MessageCallback messageCallback;

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseAccessApiUrl() {
        return baseAccessApiUrl;
    }

    /**
     * For example, a base access URL "X" with version "3" gives "X/v3/". A null URL or version is
     * appended as the text "null".
     */
    public String getBaseAccessApiUrlWithApiVersion() {
        return new StringBuilder().append(baseAccessApiUrl).append("/v").append(baseAccessApiVersion).append("/").toString();
    }

    public String getBaseAccessApiVersion() {
        return baseAccessApiVersion;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    /**
     * Built the same way from baseApiUrl and baseApiVersion. A base URL that already ends in "/"
     * yields a double slash before "v".
     */
    public String getBaseApiUrlWithApiVersion() {
        return new StringBuilder().append(baseApiUrl).append("/v").append(baseApiVersion).append("/").toString();
    }

    public String getBaseApiVersion() {
        return baseApiVersion;
    }

    public ServiceGenerator.MessageCallback getMessageCallback() {
        return messageCallback;
    }

    public boolean isEnableSSLCheck() {
        return enableSSLCheck;
    }

    /**
     * Private, so Builder.build is the only way to create a configuration; each field is copied
     * from the builder once.
     */
    private IsbaseConfiguration(Builder builder) {
        appId = builder.appId;
        apiKey = builder.apiKey;
        baseApiUrl = builder.baseApiUrl;
        baseAccessApiUrl = builder.baseAccessApiUrl;
        enableSSLCheck = builder.enableSSLCheck;
        baseAccessApiVersion = builder.baseAccessApiVersion;
        baseApiVersion = builder.baseApiVersion;
        messageCallback = builder.messageCallback;
    }

    public final static class Builder {
        private String appId;
        private String apiKey;
        private String baseApiUrl;
        private String baseAccessApiUrl;
        /**
         * False unless setEnableSSLCheck is called.
         */
        private boolean enableSSLCheck;
        private String baseAccessApiVersion;
        private String baseApiVersion;
        private ServiceGenerator.MessageCallback messageCallback;

        /**
         * Nothing is validated or required, so any value left unset stays null. Each call creates
         * a new configuration from the builder's current values.
         */
        public IsbaseConfiguration build() {
            return new IsbaseConfiguration(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setBaseApiUrl(String baseApiUrl) {
            this.baseApiUrl = baseApiUrl;
            return this;
        }

        public Builder setBaseAccessApiUrl(String baseAccessApiUrl) {
            this.baseAccessApiUrl = baseAccessApiUrl;
            return this;
        }

        public Builder setEnableSSLCheck(boolean enableSSLCheck) {
            this.enableSSLCheck = enableSSLCheck;
            return this;
        }

        public Builder setBaseAccessApiVersion(String baseAccessApiVersion) {
            this.baseAccessApiVersion = baseAccessApiVersion;
            return this;
        }

        public Builder setBaseApiVersion(String baseApiVersion) {
            this.baseApiVersion = baseApiVersion;
            return this;
        }

        public Builder setMessageCallback(ServiceGenerator.MessageCallback messageCallback) {
            this.messageCallback = messageCallback;
            return this;
        }
    }
}
