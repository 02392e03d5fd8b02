package app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.aim.PlayerPanel;
import app.battle.result.BitmapCache;
import app.battle.result.GameMode;
import app.battle.result.RarityColors;
import app.bitmap.BitmapUtils;
import app.bitmap.CanvasShapes;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import com.calvania.realbilliards.battle.R;
import inventory.ItemType;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;
import ui.button.BaseScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 게임이 끝난 후의 결과를 표시하는 모달입니다.
 * 이 모달은 게임의 승패를 표시하고, 플레이어의 성과 요약(평균 점수, 최대 연속 득점, 획득한 아이템 등)을 보여줍니다.
 * <p>
 * GameResultModal은 플레이어의 평균 점수와 최대 연속 득점 정보를 추적하고 표시하며,
 * 게임의 승리 시 플레이어에게 지급되는 보상 아이템을 시각적으로 표시합니다. 사용자가 "확인"을 누르면
 * 게임을 종료하고 결과 화면을 닫습니다.
 *
 * @param root       이 모달이 표시될 현재 게임 장면.
 * @param me         플레이어의 패널을 나타냅니다. 평균 점수 및 연속 득점 정보를 추적합니다.
 * @param won        플레이어의 승리 여부. 승리한 경우, 보상을 표시합니다.
 * @param rewards    게임 내 플레이어에게 지급되는 아이템 리스트. 승리 시 획득한 아이템들을 나타냅니다.
 * @param exit       "확인" 버튼을 눌렀을 때 호출할 함수. UI 종료 및 결과 처리를 담당합니다.
 */
public final class GameResultModal extends BaseScreen {
  public static final Companion Companion = new Companion(null);

  private final String subtitle;
  // 사용자 점수패널
  private final PlayerPanel player;
  // 승리 여부
  private final boolean won;

  /**
   * Close callback passed first to okButton.handleTouch; it only redraws the modal.
   */
  private final class CloseAction extends Lambda implements Function0 {
    CloseAction() {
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
   * Exit callback. It hides the modal before invoking onExit, so the exit handler runs with the
   * modal already hidden.
   */
  private final class ExitAction extends Lambda implements Function0 {
    ExitAction() {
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

  /**
   * 플레이어가 승리했을 때 제공되는 보상 아이템 리스트.
   */
  private final ArrayList rewards;
  /**
   * 결과 화면을 종료할 때 호출되는 함수.
   */
  private final Function0 onExit;

  private final Paint titlePaint;
  private final Paint infoPaint;
  private final Paint rewardPaint;
  private final Paint itemPaint;
  private final ShapedButton okButton;

  /**
   * Stays null until loadLogo runs; onDraw and releaseLogo throw an uninitialized-property error
   * if called before that.
   */
  private Bitmap logoImage;
  /**
   * Total width of the reward row. It starts as centerX() and is replaced in the constructor
   * whenever rewards is non-null.
   */
  private float rewardStartX;

  /**
   * Default-argument overload. Bit 8 of i drops the subtitle, bit 16 drops the rewards, and bit 32
   * picks a height of 1050 if won, otherwise 700. For example, a mask of 56 with won=true gives no
   * subtitle, no rewards and a height of 1050.
   */
  public GameResultModal(GameScene root, PlayerPanel me, boolean won, String str, ArrayList rewards, Function0 exit) {
    this(root, me, won, str, rewards, 0.0f, exit, 32, null);
  }

  public GameResultModal(GameScene gameScene, PlayerPanel playerPanel, boolean z, String str, ArrayList arrayList, float f, Function0 producer, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this(gameScene, playerPanel, z, (i & 8) != 0 ? null : str, (i & 16) != 0 ? null : arrayList, (i & 32) != 0 ? z ? 1050.0f : 700.0f : f, producer);
  }

  @Override // ui.button.BaseScreen
  public void onReset() {
    super.onReset();
    // The button is disposed after the base screen's own disposal.
    this.okButton.cancelAnimations();
  }

  @Override // ui.button.BaseScreen
  public void onOpen() {
    super.onOpen();
    // The winning flag alone picks which logo is decoded.
    Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(getContext().getResources(), this.won ? R.drawable.logo_apple : R.drawable.logo_broken_heart, BitmapUtils.INSTANCE.getArgbOptions());
    Intrinsics.checkNotNullExpressionValue(bitmapDecodeResource, "decodeResource(...)");
    this.logoImage = bitmapDecodeResource;
  }

  @Override // ui.button.BaseScreen
  public boolean onTouchEvent(MotionEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    // If the OK button takes the touch, the modal redraws and the event is consumed. Otherwise it
    // falls through to the base screen.
    if (this.okButton.handleTouch(event, new CloseAction(), GameResultModalToggleNoOp.INSTANCE, GameResultModalActionNoOp.INSTANCE, new ExitAction())) {
      invalidate();
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override // ui.button.BaseScreen
  public void onRelease() {
    super.onRelease();
    Bitmap bitmap = this.logoImage;
    if (bitmap == null) {
      Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
      bitmap = null;
    }
    // Skips recycling a bitmap that is already recycled, so a second releaseLogo call does nothing
    // further.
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
   * 게임 결과 및 보상 아이템을 표시하는 UI를 화면에 그리는 함수입니다. 현재 게임의 승패 결과를
   * 표시하고, 점수 및 연속 득점 정보를 보여줍니다. 또한, 현재 게임에서 플레이어가 휘득한 보상
   * 아이템이 있을 경우 해당 아이템들을 표시합니다.
   * <p>
   * 아이템 이미지와 이름이 뷰에 표시되며, 각 아이템 이름의 글자 색상은 아이템의 등급(Rarity)에
   * 따라 다르게 표시됩니다.
   *
   * @param canvas 그리기 작업을 수행하는 Canvas 객체. 화면에 결과 UI를 그리는 데 사용됩니다.
   */
  @Override // ui.button.BaseScreen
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
    // Centers the logo horizontally. The half width uses integer division, so a width of 201 on a
    // center of 540 gives x = 440.
    canvas.drawBitmap(bitmap, (float) (fCenterX - (bitmap2.getWidth() / 2)), this.top + 30.0f, null);

    // 결과 텍스트 그리기
    float fTop = this.top + 250.0f;
    String strLocalize = (this.won ? GameMode.Win : GameMode.Defeat).localize();
    // drawText takes the baseline, so adding the text size puts the top of the title at roughly
    // fTop.
    canvas.drawText(strLocalize, centerX(), this.titlePaint.getTextSize() + fTop, this.titlePaint);

    // 부제 텍스트 그리기
    String str = this.subtitle;
    if (str != null) {
      // A subtitle pushes every later row down by 80.
      fTop += 80.0f;
      canvas.drawText(str, centerX(), this.infoPaint.getTextSize() + fTop, this.infoPaint);
    }

    // 점수 텍스트 그리기
    float f2 = fTop + 100.0f;
    String strLocalize2 = GameMode.Average.localize();
    StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
    // The average comes from getCharge() with two decimals. String.format uses the default locale,
    // so the separator may be a comma.
    String str2 = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(this.player.getCharge())}, 1));
    Intrinsics.checkNotNullExpressionValue(str2, "format(...)");
    canvas.drawText(strLocalize2 + ": " + str2, centerX(), this.infoPaint.getTextSize() + f2, this.infoPaint);

    // 최대연속포인트 텍스트 그리기
    float f3 = f2 + 50.0f;
    // A best high run below 1 is shown as "-" instead of a number.
    canvas.drawText(this.player.getBestHighRun() < 1 ? GameMode.HighRun.localize() + ": -" : GameMode.HighRun.localize() + ": " + this.player.getBestHighRun(), centerX(), this.infoPaint.getTextSize() + f3, this.infoPaint);

    // The reward area appears only on a win with a non-null list. An empty list still draws the
    // box and heading, with no items.
    if (this.won && this.rewards != null) {
      float f4 = f3 + 100.0f;
      // 보상이 있을 경우, 영역, 헤딩, 아이템 이미지 및 이름을 그린다
      RectF rectF = new RectF(this.left + 30.0f, 16.0f + f4 + this.rewardPaint.getTextSize(), this.right - 30.0f, 280.0f + f4);
      CanvasShapes.shared.drawRoundedRect(canvas, rectF, 7.0f, getBackgroundPaint());
      canvas.drawText(GameMode.Reward.localize(), centerX(), this.rewardPaint.getTextSize() + f4, this.rewardPaint);
      f4 += 70.0f;

      // Starting at centerX minus half the row width keeps the reward row centered.
      float fCenterX2 = centerX() - (this.rewardStartX / 2);
      Iterator it = this.rewards.iterator();
      int i = 0;
      while (it.hasNext()) {
        int i2 = i + 1;
        // Guards the running index against overflow past Integer.MAX_VALUE items.
        if (i < 0) {
          CollectionsKt.throwIndexOverflow();
        }
        ItemType itemType = (ItemType) it.next();
        Bitmap bitmap3 = (Bitmap) BitmapCache.INSTANCE.getItemImages().get(itemType.getKey());
        // Items with no cached image are not drawn but still use up their slot, leaving a gap in
        // the row.
        if (bitmap3 != null) {
          // Slots are 216 apart (146 item width plus 70 gap), matching the widths summed into
          // rewardStartX.
          float f5 = (i * 216.0f) + fCenterX2;
          canvas.drawBitmap(bitmap3, f5, f4, null);
          this.itemPaint.setColor(RarityColors.INSTANCE.getColor(itemType));

          // The name is centered 73 (half of 146) into the slot and placed 12 below the image's
          // bottom edge.
          canvas.drawText(itemType.getName(), f5 + 73.0f, bitmap3.getHeight() + f4 + 12.0f + this.itemPaint.getTextSize(), this.itemPaint);
        }
        i = i2;
      }
    }
    // The button is drawn last so it sits above the content.
    this.okButton.draw(canvas);
  }

  public final Function0 getOnExit() {
    return this.onExit;
  }

  /**
   * GameResultModal의 생성자입니다. 게임 결과와 보상 정보를 기반으로 UI 구성 요소 및 메시지,
   * 보상 아이템 등을 초기화합니다.
   *
   * @param root       이 UI가 표시될 현재 게임 장면. 게임 장면의 정보가 필요합니다.
   * @param me         플레이어의 정보를 포함한 PlayerPanel 객체. 평균 점수, 연속 득점 정보 등을 추적합니다.
   * @param won        플레이어의 승패 여부를 나타내는 boolean 값. 승리 시 보상을 표시합니다.
   * @param rewards    주어진 보상 아이템 리스트. 게임에서 획득한 아이템들을 항목별로 표시합니다.
   * @param exit       "확인" 버튼을 눌렀을 때 호출할 함수. 종료 처리 로직을 처리합니다.
   */
  public GameResultModal(GameScene root, PlayerPanel me, boolean won, String str, ArrayList rewards, float heightDp, Function0 exit) {
    // 화면 중앙에 너비 600, 주어진 높이로 배치
    super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.centerX() - 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() - heightDp / 2, ScreenBounds.SCREEN_BOUNDS.centerX() + 300.0f, ScreenBounds.SCREEN_BOUNDS.centerY() + heightDp / 2));
    Intrinsics.checkNotNullParameter(root, "root");
    Intrinsics.checkNotNullParameter(me, "me");
    Intrinsics.checkNotNullParameter(exit, "exit");
    this.player = me;
    this.won = won;
    this.subtitle = str;
    this.rewards = rewards;
    this.onExit = exit;

    // 타이틀 글씨 색, 크기
    Paint paint = new Paint(1);
    paint.setAntiAlias(true);
    paint.setTextSize(52.0f);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    paint.setColor(-8388864);
    paint.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
    this.titlePaint = paint;

    // 인포 글씨 색, 크기 패널
    Paint paint2 = new Paint(1);
    paint2.setAntiAlias(true);
    paint2.setTextSize(34.0f);
    paint2.setTextAlign(Paint.Align.CENTER);
    paint2.setColor(-657931);
    this.infoPaint = paint2;

    // 보상 글씨 색, 크기
    Paint paint3 = new Paint(1);
    paint3.setAntiAlias(true);
    paint3.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
    paint3.setTextSize(30.0f);
    paint3.setTextAlign(Paint.Align.CENTER);
    paint3.setColor(-7876870);
    paint3.setShadowLayer(3.0f, 0.0f, 0.0f, -16777216);
    this.rewardPaint = paint3;

    // 아이템 글씨 색, 크기
    Paint paint4 = new Paint(1);
    paint4.setAntiAlias(true);
    paint4.setTextSize(25.0f);
    paint4.setTextAlign(Paint.Align.CENTER);
    paint4.setColor(-657931);
    paint4.setShadowLayer(3.0f, 0.0f, 3.0f, -16777216);
    this.itemPaint = paint4;

    // 버튼
    this.okButton = new ShapedButton(centerX() - 125.0f, this.bottom - 120.0f, centerX() + 125.0f, this.bottom - 30.0f, GameMode.Ok.localize(), null, null, 96, null);
    this.rewardStartX = centerX();

    setBackgroundColor(-14539990);
    setDimmed(false);

    ArrayList arrayList2 = this.rewards;
    if (arrayList2 != null) {
      // Row width is n*146 + (n-1)*70. Three items give 438 + 140 = 578, one gives 146, and an
      // empty list gives 0 instead of -70.
      this.rewardStartX = arrayList2.size() > 1 ? (arrayList2.size() * 146.0f) + ((arrayList2.size() - 1) * 70.0f) : arrayList2.size() * 146.0f;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
