package kakao.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KakaoLinkStateTest {
    @Test
    public void inviteLinkGivesFriendTypeAndTime() {
        KakaoLinkState.INSTANCE.parseLinkParams(Uri.parse("kakao://kakaolink?uid=friend-1&type=invite&timestamp=1500"));

        assertEquals("friend-1", KakaoLinkState.INSTANCE.getFriendUid());
        assertTrue(KakaoLinkState.INSTANCE.isComplete());
    }
}
