// Stand-in for the Kakao SDK's LinkClient (module v2-link, see KakaoSdk): as the SDK on a device, a
// send answers with an intent that hands the template to KakaoTalk when its package is installed
// (kakaolink://send carrying the content's link as webUrl and mobileWebUrl, and its Android
// execution parameters as androidExecutionParams, a query string), and with the
// "KakaoTalk not installed" error when it is not.
package com.kakao.sdk.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.DefaultTemplate;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LinkClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final LinkClient instance = new LinkClient();

    private LinkClient() {
    }

    public static LinkClient getInstance() {
        return instance;
    }

    public void defaultTemplate(Context context, DefaultTemplate template,
            Function2<? super LinkResult, ? super Throwable, Unit> callback) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.invoke(null, new IllegalStateException("KakaoTalk not installed"));
            return;
        }
        Link link = ((FeedTemplate) template).getContent().getLink();
        Uri.Builder params = new Uri.Builder();
        link.getAndroidExecutionParams().forEach(params::appendQueryParameter);
        Uri send = Uri.parse("kakaolink://send").buildUpon().appendQueryParameter("webUrl", link.getWebUrl())
                .appendQueryParameter("mobileWebUrl", link.getMobileWebUrl())
                .appendQueryParameter("androidExecutionParams", params.build().getEncodedQuery()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, send)
                .setPackage(KAKAOTALK_PACKAGE);
        callback.invoke(new LinkResult(intent, Collections.emptyMap(), Collections.emptyMap()), null);
    }
}
