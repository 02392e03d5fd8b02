// Stand-in for the Kakao SDK's LinkClient (module v2-link, see KakaoSdk): there is no KakaoTalk to
// share through, so every send answers with that error.
package com.kakao.sdk.link;

import android.content.Context;

import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.DefaultTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LinkClient {
    private static final LinkClient instance = new LinkClient();

    private LinkClient() {
    }

    public static LinkClient getInstance() {
        return instance;
    }

    public void defaultTemplate(Context context, DefaultTemplate template,
            Function2<? super LinkResult, ? super Throwable, Unit> callback) {
        callback.invoke(null, new IllegalStateException("KakaoTalk not installed"));
    }
}
