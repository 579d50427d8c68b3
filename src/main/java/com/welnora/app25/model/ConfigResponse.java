package com.welnora.app25.model;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("tracking_url")
    private String trackingUrl;

    @SerializedName("default_link")
    private String defaultLink;

    @SerializedName("country")
    private String country;

    @SerializedName("proxy")
    private String proxy;

    @SerializedName("proxy_auth")
    private String proxyAuth;

    @SerializedName("proxy_user")
    private String proxyUser;

    /**
     * The proxy settings arrive as four separate strings, and nothing here checks that they are
     * filled in together.
     */
    @SerializedName("proxy_password")
    private String proxyPassword;

    /**
     * The hosts are separate fields rather than a list, so adding a fourth needs a new field, key
     * and accessors.
     */
    @SerializedName("api_host1")
    private String apiHost1;

    @SerializedName("api_host2")
    private String apiHost2;

    @SerializedName("api_host3")
    private String apiHost3;

    /**
     * A nested object, read through TechnicalWork's own keys.
     */
    @SerializedName("technical_work")
    private TechnicalWork technicalWork;

    /**
     * These two fields keep their keys' snake_case, but the accessors still use camelCase.
     */
    @SerializedName("jfa_link")
    private String jfa_link;

    @SerializedName("redirect_to_host")
    private String redirect_to_host;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getDefaultLink() {
        return defaultLink;
    }

    public void setDefaultLink(String defaultLink) {
        this.defaultLink = defaultLink;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getProxyAuth() {
        return proxyAuth;
    }

    public void setProxyAuth(String proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getApiHost1() {
        return apiHost1;
    }

    public void setApiHost1(String apiHost1) {
        this.apiHost1 = apiHost1;
    }

    public String getApiHost2() {
        return apiHost2;
    }

    public void setApiHost2(String apiHost2) {
        this.apiHost2 = apiHost2;
    }

    public String getApiHost3() {
        return apiHost3;
    }

    public void setApiHost3(String apiHost3) {
        this.apiHost3 = apiHost3;
    }

    public TechnicalWork getTechnicalWork() {
        return technicalWork;
    }

    public void setTechnicalWork(TechnicalWork technicalWork) {
        this.technicalWork = technicalWork;
    }

    public String getJfaLink() {
        return jfa_link;
    }

    public void setJfaLink(String jfa_link) {
        this.jfa_link = jfa_link;
    }

    public String getRedirectToHost() {
        return redirect_to_host;
    }

    public void setRedirectToHost(String redirect_to_host) {
        this.redirect_to_host = redirect_to_host;
    }
}
