/*
 * Shows a 600 by 600 dialog centred on the screen that asks whether to leave the current mission,
 * with a logo, the current difficulty name and mission level, and Cancel and OK buttons. Cancel
 * only dismisses the top modal, while OK dismisses it and then runs the exit callback given to the
 * constructor. A timer started in the constructor counts the cooldown field down once per second
 * after syncTrainingCooldown seeds it from the game start time. onOpen must run before onDraw or
 * onRelease, because it loads the logo they read, and onReset stops the timer and button
 * animations.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.achievement.AchievementType;
import app.aim.GameState;
import app.battle.result.GlobalSettings;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import ui.style.ButtonColor;
import com.calvania.realbilliards.battle.R;
import com.calvania.realbilliards.battle.repository.firebase.model.Mission;
import com.calvania.realbilliards.battle.repository.firebase.model.StateGame;
import kotlin.Unit;
import kotlin.concurrent.TimersKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ui.button.BaseScreen;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class MissionExitModal extends BaseScreen {
  public static final Companion Companion = new Companion(null);
  /**
   * Invoked only by OkExitAction, after the dismiss request; checked non-null in the constructor.
   */
  private final Function0 onExit;
  /**
   * Set in onOpen and recycled in onRelease; before onOpen runs, onDraw and onRelease throw an
   * uninitialized-property exception.
   */
  private Bitmap logoImage;
  private final Paint titlePaint;
  private final Paint infoPaint;
  private final ShapedButton cancelButton;
  private final ShapedButton okButton;
  /**
   * Runs its task on its own background thread; it is cancelled only in onReset, after which it
   * cannot be rescheduled.
   */
  private final Timer cooldownTimer;
  /**
   * Remaining cooldown in whole seconds; the timer task decrements it only while it is above zero.
   */
  private long cooldownSeconds;
  private ArrayList tutorialRewards;
  private float rewardStartX;

  public MissionExitModal(GameScene gameScene, Function0 producer) {
    // 화면 중앙에 600 x 600 크기로 배치
    super(gameScene, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() + 300.0f));
    Intrinsics.checkNotNullParameter(gameScene, "root");
    Intrinsics.checkNotNullParameter(producer, "exit");
    this.onExit = producer;

    // 타이틀 글씨 색, 크기
    Paint paint = new Paint(1);
    paint.setAntiAlias(true);
    paint.setTextSize(34.0f);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setColor(-657931);
    this.titlePaint = paint;

    // 인포 글씨 색, 크기 패널
    Paint paint2 = new Paint(1);
    paint2.setStyle(Paint.Style.FILL);
    paint2.setColor(-7876870);
    paint2.setTextSize(34.0f);
    paint2.setTextAlign(Paint.Align.CENTER);
    this.infoPaint = paint2;

    // 버튼
    this.cancelButton = new ShapedButton(this.left + 30.0f, this.bottom - 120.0f, centerX() - 15.0f, this.bottom - 30.0f, GameMode.Cancel.localize(), null, null, 96, null);
    this.okButton = new ShapedButton(centerX() + 15.0f, this.bottom - 120.0f, this.right - 30.0f, this.bottom - 30.0f, GameMode.Ok.localize(), ButtonColor.Brown, null, 64, null);

    this.tutorialRewards = new ArrayList();
    this.rewardStartX = centerX();

    // 1초마다 카운트다운 업데이트
    Timer timerCreate = TimersKt.timer(null, false);
    timerCreate.schedule(new TimerTask() {
      @Override // java.util.TimerTask, java.lang.Runnable
      public void run() {
        // Zero is left as is, so the count stops there, and a redraw is requested only on ticks
        // that change it.
        if (MissionExitModal.this.cooldownSeconds > 0L) {
          long j = MissionExitModal.this.cooldownSeconds;
          MissionExitModal.this.cooldownSeconds = j - 1L;
          MissionExitModal.this.invalidate();
        }
      }
    }, 1000L, 1000L);
    this.cooldownTimer = timerCreate;
    setBackgroundColor(-14539990);
    this.tutorialRewards = AchievementType.Tutorial.getRewards();
    this.rewardStartX = this.tutorialRewards.size() > 1 ? (this.tutorialRewards.size() * 146.0f) + ((this.tutorialRewards.size() - 1) * 70.0f) : this.tutorialRewards.size() * 146.0f;
    // Seeds the countdown that the timer task then decrements.
    syncTrainingCooldown();
  }

  /**
   * Sets the countdown to the whole seconds left of the training cooldown, measured in
   * milliseconds from GameState's start time to now. For example, a cooldown of 60000 ms with
   * 15500 ms elapsed gives (60000 - 15500) / 1000 = 44, the remainder truncated. With no start
   * time, or once the elapsed time reaches the cooldown, the field keeps its previous value.
   */
  private final void syncTrainingCooldown() {
    Long lValueOf;
    if (GameState.INSTANCE.getStartTime() != null) {
      Date startTime = GameState.INSTANCE.getStartTime();
      if (startTime != null) {
        lValueOf = Long.valueOf(startTime.getTime());
      } else {
        lValueOf = null;
      }
      Intrinsics.checkNotNull(lValueOf);
      long jLongValue = lValueOf.longValue();
      long time = new Date().getTime();
      long j = time - jLongValue;
      if (j < StateGame.INSTANCE.getTrainingCoolDown()) {
        GlobalSettings.INSTANCE.logInfo("TrainingEndModal.syncTrainingCoolDown.elapsedTime: " + j);
        this.cooldownSeconds = (StateGame.INSTANCE.getTrainingCoolDown() - j) / 1000;
      }
    }
  }

  @Override // BaseScreen
  public void onReset() {
    super.onReset();
    // Cancelling here stops further ticks and redraws for good, so a reset modal does not count
    // down again.
    this.cooldownTimer.cancel();
    this.cancelButton.cancelAnimations();
    this.okButton.cancelAnimations();
  }

  @Override // BaseScreen
  public void onOpen() {
    super.onOpen();
    // Decodes the logo on each open, replacing the field; a null decode result is rejected by the
    // not-null check below.
    Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo_winner_cup, BitmapUtils.INSTANCE.getArgbOptions());
    Intrinsics.checkNotNullExpressionValue(bitmapDecodeResource, "decodeResource(...)");
    this.logoImage = bitmapDecodeResource;
  }

  @Override // BaseScreen
  public boolean onTouchEvent(MotionEvent motionEvent) {
    Intrinsics.checkNotNullParameter(motionEvent, "event");
    // Cancel gets the event first, so when it takes the touch the OK button never sees it.
    // Callbacks go in the order redraw, Boolean no-op, no-op, then the dismissing action.
    if (this.cancelButton.handleTouch(motionEvent, new CancelCloseAction(), MissionExitModalToggleNoOp.INSTANCE, MissionExitModalActionNoOp.INSTANCE, new CancelHideAction())) {
      invalidate();
      return true;
    }
    if (this.okButton.handleTouch(motionEvent, new OkCloseAction(), MissionExitModalToggleNoOp2.INSTANCE, MissionExitModalActionNoOp2.INSTANCE, new OkExitAction())) {
      invalidate();
      return true;
    }
    // Touches neither button takes go to the base screen's handling.
    return super.onTouchEvent(motionEvent);
  }

  @Override // BaseScreen
  public void onRelease() {
    super.onRelease();
    Bitmap bitmap = this.logoImage;
    if (bitmap == null) {
      Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
      bitmap = null;
    }
    // The recycled check means a second onRelease does not recycle the bitmap again; it still
    // throws if onOpen never ran.
    if (bitmap.isRecycled()) {
      return;
    }
    Bitmap bitmap2 = this.logoImage;
    if (bitmap2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
      bitmap2 = null;
    }
    bitmap2.recycle();
  }

  /**
   * 미션 종료 확인 모달을 그리는 함수입니다. 로고, 미션 종료 확인 문구, 현재 난이도와 미션 레벨,
   * 그리고 취소/확인 버튼을 화면에 표시합니다.
   *
   * @param canvas 미션 종료 확인 모달의 UI를 그릴 화면 캔버스 객체.
   */
  @Override
  public void onDraw(Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");
    super.onDraw(canvas);

    // 결과 로고 그리기
    Bitmap bitmap = this.logoImage;
    if (bitmap == null) {
      Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
      bitmap = null;
    }
    float fCenterX = centerX();
    Bitmap bitmap2 = this.logoImage;
    if (bitmap2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
      bitmap2 = null;
    }
    // The logo is centred on centerX using integer halving of its width, with its top edge at the
    // modal's top.
    canvas.drawBitmap(bitmap, (float) (fCenterX - (bitmap2.getWidth() / 2)), this.top, null);

    // Text is drawn at baselines, so each line adds its paint's text size to the offset; the title
    // baseline is top + 250 + 34.
    float fTop = this.top + 250.0f;
    // 결과 텍스트 그리기
    canvas.drawText(GameMode.ConfirmMissionExit.localize(), centerX(), this.titlePaint.getTextSize() + fTop, this.titlePaint);

    // 난이도와 미션 레벨 텍스트 그리기
    String strLocalize = getContext().getString(GameState.INSTANCE.getDifficulty().getStringResId());
    Intrinsics.checkNotNullExpressionValue(strLocalize, "getString(...)");
    canvas.drawText(strLocalize + " " + GameMode.Level.localize() + ": " + Mission.INSTANCE.level(), centerX(), (fTop + 70.0f) + this.infoPaint.getTextSize(), this.infoPaint);

    // Buttons are drawn last so they sit above the logo and text.
    this.cancelButton.draw(canvas);
    this.okButton.draw(canvas);
  }

  public final Function0 getOnExit() {
    return this.onExit;
  }

  /**
   * Holds no members and exists only as the static Companion instance.
   */
  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

  /**
   * Redraw callback passed first to the Cancel button's handleTouch.
   */
  class CancelCloseAction extends Lambda implements Function0 {
    CancelCloseAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      run();
      return Unit.INSTANCE;
    }

    public final void run() {
      invalidate();
    }
  }

  /**
   * Dismisses the top modal without touching onExit, so Cancel never reaches the exit callback.
   */
  class CancelHideAction extends Lambda implements Function0 {
    CancelHideAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      run();
      return Unit.INSTANCE;
    }

    public final void run() {
      getRoot().dismissTopModal();
    }
  }

  /**
   * Redraw callback passed first to the OK button's handleTouch.
   */
  class OkCloseAction extends Lambda implements Function0 {
    OkCloseAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      run();
      return Unit.INSTANCE;
    }

    public final void run() {
      invalidate();
    }
  }

  /**
   * Requests dismissal of the top modal before invoking onExit, so the exit callback runs after
   * that request.
   */
  class OkExitAction extends Lambda implements Function0 {
    OkExitAction() {
      super(0);
    }

    @Override
    public Object invoke() {
      run();
      return Unit.INSTANCE;
    }

    public final void run() {
      getRoot().dismissTopModal();
      getOnExit().invoke();
    }
  }
}
