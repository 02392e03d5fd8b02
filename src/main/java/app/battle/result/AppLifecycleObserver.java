package app.battle.result;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import app.mode.ExecutionMode;

/** 앱 생명 주기
 * 앱이 백그라운드 진입 했다가 다시 포그라운드(STOP->START) 되었을 때
 * 1) 실행 모드를 FOREGROUND 로 설정
 * 백그라운드 진입(STOP) 시에는 BACKGROUND 로 설정
 */
    public final class AppLifecycleObserver implements DefaultLifecycleObserver {

    /**
     * g logs onStart and sets FOREGROUND, and a does the same for onResume. Writing the same mode
     * twice leaves it unchanged.
     */
    @Override // DefaultLifecycleObserver
    public void g(LifecycleOwner owner) {
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.log("AppLifecycleListener.onStart()");
        appSettings.setExecutionMode(ExecutionMode.FOREGROUND);


    }

    @Override // DefaultLifecycleObserver
    public void a(LifecycleOwner owner) {
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.log("AppLifecycleListener.onResume()");
        appSettings.setExecutionMode(ExecutionMode.FOREGROUND);
    }


    /**
     * e is the only callback here that sets BACKGROUND. It logs onStop.
     */
    @Override // DefaultLifecycleObserver
    public void e(LifecycleOwner owner) {
        AppSettings appSettings = AppSettings.INSTANCE;
        appSettings.log("AppLifecycleListener.onStop()");
        appSettings.setExecutionMode(ExecutionMode.BACKGROUND);
    }
}
