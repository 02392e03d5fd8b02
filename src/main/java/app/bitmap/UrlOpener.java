/*
 * Opens a URI string with an ACTION_VIEW intent and lets the system choose the app that handles
 * it. If no app can handle it, startActivity throws ActivityNotFoundException.
 */
package app.bitmap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class UrlOpener {
    public static final UrlOpener shared = new UrlOpener();

    private UrlOpener() {
    }

    public final void openUrl(Context context, String uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
    }
}
