package app.achievement;

import app.overlay.ButtonList;
import com.calvania.realbilliards.battle.repository.firebase.model.User;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One row of AchievementPanel's list: the achievement's icon and title, with the completed stamp
 * on the right once the player has the achievement. The list sets the row's width; its height is
 * 160.
 */
public final class AchievementItem extends ButtonList {
    private final AchievementType type;
    private final Bitmap icon;
    private final Bitmap completed;
    private final Paint titlePaint;

    public AchievementItem(AchievementType type, Bitmap icon, Bitmap completed) {
        super(0.0f, 0.0f, 0.0f, 160.0f);
        this.type = type;
        this.icon = icon;
        this.completed = completed;
        Paint title = new Paint(Paint.ANTI_ALIAS_FLAG);
        title.setTextSize(34.0f);
        title.setTextAlign(Paint.Align.LEFT);
        title.setColor(0xFFF5F5F5);
        this.titlePaint = title;
    }

    public AchievementType getType() {
        return type;
    }

    @Override
    public void render(Canvas canvas, Bitmap cardBitmap) {
        super.render(canvas, cardBitmap);
        // A missing icon (no drawable under its name) leaves the title at the same place.
        if (icon != null) {
            canvas.drawBitmap(icon, left + 30.0f, centerY() - icon.getHeight() / 2, null);
        }
        canvas.drawText(type.getTitle(), left + 190.0f, centerY() + titlePaint.getTextSize() * 0.35f, titlePaint);
        if (User.INSTANCE.isAchievement(type)) {
            canvas.drawBitmap(completed, right - 30.0f - completed.getWidth(), centerY() - completed.getHeight() / 2, null);
        }
    }
}
