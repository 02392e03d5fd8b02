// Stand-in for the Kakao SDK's FeedTemplate (see KakaoSdk); social and button title left at their
// defaults.
package com.kakao.sdk.template.model;

import java.util.List;

public final class FeedTemplate implements DefaultTemplate {
    private final Content content;
    private final List<Button> buttons;

    public FeedTemplate(Content content, List<Button> buttons) {
        this.content = content;
        this.buttons = buttons;
    }

    public Content getContent() {
        return content;
    }
}
