// Stand-in for the Kakao SDK's template Link (see KakaoSdk); the execution parameters left at their
// defaults.
package com.kakao.sdk.template.model;

public final class Link {
    private final String webUrl;
    private final String mobileWebUrl;

    public Link(String webUrl, String mobileWebUrl) {
        this.webUrl = webUrl;
        this.mobileWebUrl = mobileWebUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }
}
