// Stand-in for the Kakao SDK (v2, Kakao's own repository): init does nothing.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
    }
}
