/*
 * String formatting helpers reached through the shared instance: thousands-grouped numbers, the
 * local part of an email address, HTML to Spanned, short elapsed-time text, and character
 * filtering by regular expression. No method keeps state between calls.
 */
package app.bitmap;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;

import java.text.DecimalFormat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class TextFormatter {
    public static final TextFormatter shared = new TextFormatter();

    private TextFormatter() {
    }

    public final String formatInt(int number) {
        // Groups by thousands, so 1234567 becomes "1,234,567", using the grouping separator of the
        // default locale.
        String format = new DecimalFormat("#,###").format(number);
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public final String formatLong(long number) {
        String format = new DecimalFormat("#,###").format(number);
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    // Returns the part of the address before '@', or the whole string if there is none.
    public final String stripEmailDomain(String email) {
        String strSubstring;
        Intrinsics.checkNotNullParameter(email, "email");
        // This finds the first '@', so "a@b@c" gives "a" and "@host" gives an empty string.
        int iIndexOf = StringsKt.indexOf((CharSequence) email, '@', 0, false);
        if (iIndexOf == -1) {
            return email;
        }
        strSubstring = email.substring(0, iIndexOf);
        Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
        return strSubstring;
    }

    public final Spanned toSpanned(String string) {
        // A null input yields an empty span instead of an exception. Flag 0 selects the legacy
        // HTML parsing mode.
        return string == null ? new SpannableString("") : Html.fromHtml(string, 0);
    }

    // Plain seconds below one minute, otherwise an elapsed-time string such as "MM:SS".
    public final String formatDuration(long elapsedSeconds) {
        String strValueOf;
        long j = 60;
        // Anything under 60, negative values included, comes back as the bare number, so 45 gives
        // "45". Above that, 75 gives "01:15" and 3725 gives "1:02:05".
        if (elapsedSeconds < j) {
            strValueOf = String.valueOf(elapsedSeconds);
        } else {
            strValueOf = DateUtils.formatElapsedTime(elapsedSeconds);
            Intrinsics.checkNotNull(strValueOf);
        }
        return strValueOf;
    }

    // Removes everything except Hangul syllables, the characters x, f, e, ASCII digits and Latin letters.
    public final String keepLettersAndDigits(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        return new Regex("[^\uac00-\ud7a3xfe0-9a-zA-Z]").replace(text, "");
    }

    public final String keepDigits(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Only ASCII 0 to 9 survive, so "a1-b2" becomes "12" and a string with no digits becomes
        // empty.
        return new Regex("[^0-9]").replace(text, "");
    }
}
