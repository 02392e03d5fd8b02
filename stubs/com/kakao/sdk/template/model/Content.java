// Stand-in for the Kakao SDK's template Content (see KakaoSdk); the image size left at its default.
package com.kakao.sdk.template.model;

public final class Content {
    private final String title;
    private final String imageUrl;
    private final Link link;
    private final String description;

    public Content(String title, String imageUrl, Link link, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
    }

    public Link getLink() {
        return link;
    }
}
