/*
 * Keeps, in static fields shared by the whole process, the three parameters of an incoming
 * KakaoTalk link, and builds outgoing links that carry the same three. parseLinkParams fills uid,
 * type and timestamp from a Uri's query string, and isComplete reports whether all three are now
 * set. sendKakaoLink puts the uid, the type's query value and the current time under those same
 * keys, hands a feed template to the Kakao SDK and leaves the outcome to SendLinkCallback.
 */
package kakao.link;

import android.app.Activity;
import android.net.Uri;

import app.battle.result.GlobalSettings;

import com.kakao.sdk.link.LinkClient;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KakaoLinkState {
    public static final KakaoLinkState INSTANCE = new KakaoLinkState();
    /**
     * All three stay null until parseLinkParams finds them, and nothing here clears them again.
     */
    private static String friendUid;
    private static KakaoLinkType linkType;
    private static Date timestamp;

    private KakaoLinkState() {
    }

    public final String getFriendUid() {
        return friendUid;
    }

    public final void parseLinkParams(final Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The uid is overwritten on every call, and becomes null when absent, while type and
        // timestamp keep their earlier values when missing; an unknown type such as "join" sets
        // linkType to null because fromId finds no match.
        friendUid = uri.getQueryParameter("uid");
        String queryParameter = uri.getQueryParameter("type");
        if (queryParameter != null) {
            linkType = KakaoLinkType.Companion.fromId(queryParameter);
        }
        queryParameter = uri.getQueryParameter("timestamp");
        if (queryParameter != null) {
            try {
                // The value is read as epoch milliseconds; a non-numeric value such as "abc" is
                // swallowed and the previous timestamp stays.
                Date date = new Date(Long.parseLong(queryParameter));
                timestamp = date;
            } catch (NumberFormatException ex) {

            }
        }
        GlobalSettings.INSTANCE.logInfo("KakaoLink.friendUid: " + friendUid + ", kakaoLinkType: " + linkType + ", timestamp: " + timestamp);
    }

    public final boolean isComplete() {
        return friendUid != null && linkType != null && timestamp != null;
    }

    public final void sendKakaoLink(final Activity activity, final String uid, final KakaoLinkType kakaoLinkType) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(kakaoLinkType, "kakaoLinkType");
        // KakaoTalk opens the game with these parameters, which parseLinkParams reads.
        final Map<String, String> params = MapsKt.mapOf(TuplesKt.to("uid", uid), TuplesKt.to("type", kakaoLinkType.getQueryValue()), TuplesKt.to("timestamp", String.valueOf(System.currentTimeMillis())));
        // The same params map is passed for both parameter arguments of the Link.
        final Link link = new Link(activity.getString(2131689607), activity.getString(2131689604), params, params);
        final Content content = new Content(activity.getString(2131689606), "https://play-lh.googleusercontent.com/0ifcp86AUdjYGA42bZwm8TL0KOd8L4UnDAWL1pGPMr_Fe6Ogs4rbRj6NNGTSQrSZzw=w720-h310-rw", link, "설치 후 아래 '입장하기'로 실행해야 친구랑 만날 수 있어요!");
        final List<Button> buttons = CollectionsKt.listOf(new Button(activity.getString(2131689603), link));

        final FeedTemplate template = new FeedTemplate(content, buttons);
        // Sending is asynchronous; success or failure arrives later in SendLinkCallback, which
        // keeps this activity to launch the result.
        LinkClient.getInstance().defaultTemplate(activity, template, new SendLinkCallback(activity));
    }
}
