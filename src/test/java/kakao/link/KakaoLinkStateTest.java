/*
 * Covers both directions of the Kakao invite link. An incoming kakao75 link resolves to
 * MainActivity and, after the start, leaves its uid in KakaoLinkState with the state complete. An
 * outgoing invite is sent as a KakaoLink event to the game controller's handler. If KakaoTalk is
 * missing it is only logged as failed; otherwise it goes out as a view intent to the KakaoTalk
 * package, carrying the web urls and the execution parameters a friend's game opens with.
 */
package kakao.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.R;
import com.calvania.realbilliards.battle.repository.firebase.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import app.battle.result.EventCode;
import app.scene.GameScene;
import start.StartProgram;

/** Kakao invites: a link opens the game, and the lobby's invite goes out through KakaoTalk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class KakaoLinkStateTest {

    @Test
    public void anInviteLinkOpensTheGameWhichReadsTheFriendTypeAndTime() throws Exception {
        // An intent that carries BROWSABLE matches only a filter that declares that category, so
        // resolving it checks that the manifest accepts links from outside the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kakao75://kakaolink?uid=friend-1&type=invite&timestamp=1500"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // The link is passed as the launching intent, so the activity reads it during its own
        // start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link);
        StartProgram.toLobby(controller);
        assertEquals("friend-1", KakaoLinkState.INSTANCE.getFriendUid());
        assertTrue(KakaoLinkState.INSTANCE.isComplete());
        controller.pause().stop().destroy();
    }

    @Test
    public void anInviteIsHandedToKakaoTalkWhenInstalledAndLoggedAsFailedWhenNot() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        GameScene scene = StartProgram.engine(StartProgram.toLobby(controller));

        // The invite is sent the way the app sends it: a message with the KakaoLink code and the
        // link type as its object.
        scene.getGameController().getHandler().obtainMessage(EventCode.KakaoLink.getCode(), "invite").sendToTarget();
        StartProgram.run(200);
        // Without KakaoTalk installed, nothing is started and the failure is only logged.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("madsys").stream().anyMatch(log -> log.msg.contains("KakaoTalk not installed")));

        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        // Registering the package with the shadow package manager makes KakaoTalk count as
        // installed for the second send.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kakaoTalk);
        scene.getGameController().getHandler().obtainMessage(EventCode.KakaoLink.getCode(), "invite").sendToTarget();
        StartProgram.run(200);
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.kakao.talk", sent.getPackage());
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(controller.get().getString(R.string.kakao_link_web_url), sent.getData().getQueryParameter("webUrl"));
        assertEquals(controller.get().getString(R.string.kakao_link_mobile_web_url), sent.getData().getQueryParameter("mobileWebUrl"));
        // The friend's game opens with my uid, the link's type and the time it was sent.
        Uri opened = Uri.parse("kakao75://kakaolink?" + sent.getData().getQueryParameter("androidExecutionParams"));
        assertEquals(User.INSTANCE.getUid(), opened.getQueryParameter("uid"));
        assertEquals("invite", opened.getQueryParameter("type"));
        // The timestamp is only checked to be positive, because it is the moment of sending.
        assertTrue(Long.parseLong(opened.getQueryParameter("timestamp")) > 0);
        controller.pause().stop().destroy();
    }
}
