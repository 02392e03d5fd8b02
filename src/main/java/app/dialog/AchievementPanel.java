/*
 * Shows a modal achievements screen with a logo, a vertical scrolling list holding one entry per
 * achievement type, and a close button. onOpen decodes the logo, the completed mark and one icon
 * per type, then builds the list entries by pairing each type with the icon at the same position.
 * onDraw and onRelease read those bitmaps, so onOpen has to run first. Touches go first to the
 * close button, whose last callback dismisses the top modal, and then to the list. A tap on a list
 * entry shows the achievement's description as fading text, which onDraw paints over everything
 * else.
 */
package app.dialog;

import com.calvania.realbilliards.battle.R;

import app.achievement.AchievementItem;
import app.achievement.AchievementType;
import app.battle.result.GameMode;
import app.bitmap.BitmapUtils;
import app.feedback.Feedback;
import app.layout.Orientation;
import app.overlay.FadingText;
import app.overlay.ListItemEvent;
import app.overlay.ScrollContainer;
import app.overlay.ShapedButton;
import app.scene.GameScene;
import app.scene.ScreenBounds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import ui.button.BaseScreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public final class AchievementPanel extends BaseScreen {
   private Bitmap logoImage;
   private Bitmap completedImage;
   /**
    * List entries built by populateAchievements, one per AchievementType in declaration order.
    */
   private final ArrayList achievementItems;
   /**
    * Icons decoded in onOpen in the order of AchievementType.values(), so position i belongs to
    * type i.
    */
   private final ArrayList achievementBitmaps;
   private final ShapedButton closeButton;
   private final ScrollContainer achievementList;

   /**
    * The panel is inset 80 from each side of the screen bounds; with screen bounds 0,0,1080,1920
    * it spans 80,80 to 1000,1840.
    */
   public AchievementPanel(GameScene root) {
      super(root, new RectF(ScreenBounds.SCREEN_BOUNDS.left + 80.0F,
         ScreenBounds.SCREEN_BOUNDS.top + 80.0F,
         ScreenBounds.SCREEN_BOUNDS.right - 80.0F,
         ScreenBounds.SCREEN_BOUNDS.bottom - 80.0F));
      Intrinsics.checkNotNullParameter(root, "root");
      // The close button is 250 wide and 90 tall, centered horizontally and ending 30 above the
      // panel bottom; in the example above it covers x 415 to 665 and y 1720 to 1810.
      this.closeButton = new ShapedButton(
         this.centerX() - 125.0F, this.bottom - 120.0F, this.centerX() + 125.0F, this.bottom - 30.0F,
         GameMode.Close.localize(), null, null, 96, null
      );
      // The list spans the full panel width, from 210 below the top, which leaves room for the
      // logo, down to 160 above the bottom, which leaves room for the close button.
      this.achievementList = new ScrollContainer(this.left, this.top + 210.0F, this.right, this.bottom - 160.0F, Orientation.VERTICAL);
      this.achievementList.setSpacing(3.0F);
      this.achievementItems = new ArrayList();
      this.achievementBitmaps = new ArrayList();
      this.setBackgroundColor(-14539990);
   }

   /**
    * Must run after achievementBitmaps is filled, because it reads one icon per type by index; a
    * shorter icon list makes get throw IndexOutOfBoundsException.
    */
   private final void populateAchievements() {
      AchievementType[] types = AchievementType.values();
      int index = 0;
      int i = 0;
      for (AchievementType type : types) {
         // index and i advance together, so the first type gets icon 0, the second gets icon 1,
         // and so on.
         index = i++;
         this.achievementItems.add(new AchievementItem(type, (Bitmap) this.achievementBitmaps.get(index), this.completedImage));
      }

      // Existing list contents are dropped before the entries are added, so the list shows only
      // what achievementItems holds.
      this.achievementList.clearItems();

      for (Object element : this.achievementItems) {
         AchievementItem item = (AchievementItem) element;
         this.achievementList.addItem(item);
      }

      // Gives the list the same background color as the panel set in the constructor.
      this.achievementList.setBackgroundColor(-14539990);
   }

   @Override
   public void onReset() {
      super.onReset();
      this.achievementList.release();
      this.closeButton.cancelAnimations();
   }

   @Override
   public void onOpen() {
      super.onOpen();
      // The logo and the completed mark are decoded with the shared ARGB options from BitmapUtils;
      // checkNotNullExpressionValue throws if decoding returns null.
      Bitmap decoded = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.logo_achievements, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(decoded, "decodeResource(...)");
      this.logoImage = decoded;
      decoded = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.achievement_completed, BitmapUtils.INSTANCE.getArgbOptions());
      Intrinsics.checkNotNullExpressionValue(decoded, "decodeResource(...)");
      this.completedImage = decoded;
      AchievementType[] types = AchievementType.values();
      int i = 0;
      int count = types.length;

      // Each achievement icon is looked up by its drawable name
      while (i < count) {
         AchievementType type = types[i];
         // getIdentifier searches this app's package for a drawable with the built name and
         // returns 0 when none exists.
         int resId = this.getContext().getResources().getIdentifier("ic_achievement_" + type.getIconSuffix(), "drawable", this.getContext().getPackageName());
         Bitmap icon = BitmapFactory.decodeResource(this.getContext().getResources(), resId, BitmapUtils.INSTANCE.getArgbOptions());
         this.achievementBitmaps.add(icon);
         ++i;
      }

      // Called last, because the entries need the completed mark and every icon decoded above.
      this.populateAchievements();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      if (this.closeButton.handleTouch(event, new Function0() {
         @Override
         public Object invoke() {
            AchievementPanel.this.invalidate();
            return Unit.INSTANCE;
         }
      }, AchievementBoolNoop.INSTANCE, AchievementActionNoop.INSTANCE, new Function0() {
         @Override
         public Object invoke() {
            // Closes the panel by dismissing the scene's top modal.
            AchievementPanel.this.getRoot().dismissTopModal();
            return Unit.INSTANCE;
         }
      })) {
         this.invalidate();
         return true;
      } else if (this.achievementList.onTouchEvent(event, new Function0() {
         @Override
         public Object invoke() {
            AchievementPanel.this.invalidate();
            return Unit.INSTANCE;
         }
      }, AchievementItemNoop.INSTANCE, AchievementSecondNoop.INSTANCE, new Function1() {
         // Tapping an achievement shows its description above the item
         public final void onItemClick(ListItemEvent it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // Only achievement entries react; any other list item is ignored.
            if (it.getListItem() instanceof AchievementItem) {
               AchievementType type = ((AchievementItem) it.getListItem()).getType();
               // The description appears at the item's top center in the scene's label paint and
               // fades with the scene's default duration.
               AchievementPanel.this.getRoot().showText(type.getDescription(), it.getListItem().centerX(), it.getListItem().top);
               // The Pop feedback plays together with the description.
               Feedback.INSTANCE.play("Pop");
            }
         }

         @Override
         public Object invoke(Object item) {
            this.onItemClick((ListItemEvent) item);
            return Unit.INSTANCE;
         }
      })) {
         return true;
      } else {
         return super.onTouchEvent(event);
      }
   }

   @Override
   public void onRelease() {
      super.onRelease();
      Bitmap image = this.logoImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         image = null;
      }

      // The isRecycled checks make a repeated release skip bitmaps that are already recycled.
      if (!image.isRecycled()) {
         image = this.logoImage;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
            image = null;
         }

         image.recycle();
      }

      image = this.completedImage;
      if (image == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
         image = null;
      }

      if (!image.isRecycled()) {
         image = this.completedImage;
         if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageCompleted");
            image = null;
         }

         image.recycle();
      }

      Iterator iterator = this.achievementBitmaps.iterator();

      while (iterator.hasNext()) {
         Bitmap b = (Bitmap) iterator.next();
         if (!b.isRecycled()) {
            b.recycle();
         }
      }

   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      Bitmap logo = this.logoImage;
      if (logo == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logo = null;
      }

      float centerX = this.centerX();
      Bitmap logoForWidth = this.logoImage;
      if (logoForWidth == null) {
         Intrinsics.throwUninitializedPropertyAccessException("imageLogo");
         logoForWidth = null;
      }

      // The logo is centered horizontally, 30 below the panel top; getWidth() / 2 is integer
      // division, so a 301-wide logo starts 150 left of center.
      canvas.drawBitmap(logo, centerX - logoForWidth.getWidth() / 2, this.top + 30.0F, null);
      this.achievementList.draw(canvas);
      this.closeButton.drawContent(canvas);
      // The fading texts come from the scene root, so descriptions shown by showText in
      // onTouchEvent are painted here.
      if (this.getRoot().getFadeoutTextsValue().size() > 0) {
         Iterator iterator = this.getRoot().getFadeoutTextsValue().iterator();

         while (iterator.hasNext()) {
            FadingText text = (FadingText) iterator.next();
            text.draw(canvas);
         }
      }

   }
}
