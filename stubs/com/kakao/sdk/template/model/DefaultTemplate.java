// Stand-in for the Kakao SDK's DefaultTemplate (see KakaoSdk).
package com.kakao.sdk.template.model;

public interface DefaultTemplate {
}
