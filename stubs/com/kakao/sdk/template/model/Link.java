// Stand-in for the Kakao SDK's template Link (see KakaoSdk): the web links and the execution
// parameters that KakaoTalk hands to the app when the link is opened.
package com.kakao.sdk.template.model;

import java.util.Map;

public final class Link {
    private final String webUrl;
    private final String mobileWebUrl;
    private final Map<String, String> androidExecutionParams;

    public Link(String webUrl, String mobileWebUrl, Map<String, String> androidExecutionParams, Map<String, String> iosExecutionParams) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
        this.androidExecutionParams = androidExecutionParams;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public Map<String, String> getAndroidExecutionParams() {
        return androidExecutionParams;
    }
}
