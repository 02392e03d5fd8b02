/*
 * Serves as the two-argument Kotlin function the link SDK calls with either a result or an error;
 * invoke casts both arguments, delegates to onResult and returns Unit.
 */
package kakao.link;

import android.app.Activity;

import app.battle.result.GlobalSettings;

import com.kakao.sdk.link.model.LinkResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SendLinkCallback extends Lambda implements Function2 {
    final Activity activity;

    SendLinkCallback(Activity activity) {
        super(2);
        this.activity = activity;
    }

    public final void onResult(LinkResult result, Throwable th) {
        // An error wins over a result; when both are null nothing happens.
        if (th != null) {
            GlobalSettings.INSTANCE.logError("카카오링크 보내기 실패: " + th);
        } else if (result != null) {
            // 보내기 성공
            GlobalSettings.INSTANCE.logInfo("카카오링크 보내기 성공 " + result.getIntent());
            // Launches the Intent carried by the result from the activity given at construction.
            activity.startActivity(result.getIntent());

            GlobalSettings.INSTANCE.logInfo("Warning Msg: " + result.getWarningMsg());
            GlobalSettings.INSTANCE.logInfo("Argument Msg: " + result.getArgumentMsg());
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        onResult((LinkResult) obj, (Throwable) obj2);
        return Unit.INSTANCE;
    }
}
