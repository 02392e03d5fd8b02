// Stand-in for the Kakao SDK's template Button (see KakaoSdk).
package com.kakao.sdk.template.model;

public final class Button {
    private final String title;
    private final Link link;

    public Button(String title, Link link) {
        this.title = title;
        this.link = link;
    }
}
