/*
 * Immutable description of one focus step: a target name, an optional highlight rectangle and its
 * shape, whether the step may be cancelled, a message with its alignment, and tap and cancel
 * callbacks. FocusQueue reads these through the getters to build the highlight overlay it shows.
 * Equality, hashing and toString cover all nine fields, as for a value type.
 */
package app.overlay;

import android.graphics.Paint;
import android.graphics.RectF;

import app.style.ShortcutAlign;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FocusData {
    private final boolean cancelable;
    private final boolean circle;
    private final String message;
    private final ShortcutAlign messageAlign;
    /**
     * No getter exists for this field; it is used only in equals, hashCode and toString.
     */
    private final FocusTarget name;
    private final Function0 onCancel;
    private final Function1 onTap;
    /**
     * Unlike the other reference fields, this one may be null; FocusQueue shows nothing for an
     * entry without a rectangle.
     */
    private final RectF rect;
    private final Paint.Align textAlign;

    public FocusData(FocusTarget name, RectF rect, boolean circle, boolean cancelable, String message, ShortcutAlign shortcutAlign, Paint.Align textAlign, Function1 onTap, Function0 onCancel) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(message, "message");
        // The alignment argument is checked under the name messageAlign, which is the field it
        // fills.
        Intrinsics.checkNotNullParameter(shortcutAlign, "messageAlign");
        Intrinsics.checkNotNullParameter(textAlign, "textAlign");
        Intrinsics.checkNotNullParameter(onTap, "onTap");
        Intrinsics.checkNotNullParameter(onCancel, "onCancel");
        this.name = name;
        this.rect = rect;
        this.circle = circle;
        this.cancelable = cancelable;
        this.message = message;
        this.messageAlign = shortcutAlign;
        this.textAlign = textAlign;
        this.onTap = onTap;
        this.onCancel = onCancel;
    }

    public final boolean isCancelable() {
        return this.cancelable;
    }

    public final boolean isCircle() {
        return this.circle;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ShortcutAlign getMessageAlign() {
        return this.messageAlign;
    }

    public final Function1 getOnTap() {
        return this.onTap;
    }

    public final Function0 getOnCancel() {
        return this.onCancel;
    }

    public final RectF getRect() {
        return this.rect;
    }

    public final Paint.Align getTextAlign() {
        return this.textAlign;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FocusData)) {
            return false;
        }
        FocusData focusData = (FocusData) other;
        // Callbacks are compared with equals, so lambdas that do not override it compare by
        // identity. Two entries built with separate lambdas are therefore unequal even when every
        // other field matches.
        if (this.name != focusData.name || !Intrinsics.areEqual(this.rect, focusData.rect) || this.circle != focusData.circle || this.cancelable != focusData.cancelable || !Intrinsics.areEqual(this.message, focusData.message) || this.messageAlign != focusData.messageAlign || this.textAlign != focusData.textAlign || !Intrinsics.areEqual(this.onTap, focusData.onTap) || !Intrinsics.areEqual(this.onCancel, focusData.onCancel)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in declaration order with the multiplier 31, and a null rect counts
        // as 0, so equal objects hash alike.
        int result = this.name.hashCode() * 31;
        RectF rectF = this.rect;
        return ((((((((((((((result + (rectF == null ? 0 : rectF.hashCode())) * 31) + Boolean.hashCode(this.circle)) * 31) + Boolean.hashCode(this.cancelable)) * 31) + this.message.hashCode()) * 31) + this.messageAlign.hashCode()) * 31) + this.textAlign.hashCode()) * 31) + this.onTap.hashCode()) * 31) + this.onCancel.hashCode();
    }

    @Override
    public String toString() {
        FocusTarget name = this.name;
        RectF rect = this.rect;
        boolean circle = this.circle;
        boolean cancelable = this.cancelable;
        String message = this.message;
        ShortcutAlign shortcutAlign = this.messageAlign;
        Paint.Align align = this.textAlign;
        Function1 onTap = this.onTap;
        Function0 onCancel = this.onCancel;
        return "FocusData(name=" + name + ", rect=" + rect + ", circle=" + circle + ", cancelable=" + cancelable + ", message=" + message + ", messageAlign=" + shortcutAlign + ", textAlign=" + align + ", onTap=" + onTap + ", onCancel=" + onCancel + ")";
    }
}
