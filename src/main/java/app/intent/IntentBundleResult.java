/*
 * Carries the outcome of an intent-based request as a safe-parcelable value: a status code, an
 * optional PendingIntent, a request id, a Bundle of extras, a byte payload and a version. CREATOR
 * is the Parcelable entry point for reading instances back, and writeToParcel writes each field
 * under a fixed field number that a reader matches on.
 */
package app.intent;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class IntentBundleResult extends AbstractSafeParcelable {

    public static final Parcelable.Creator<IntentBundleResult> CREATOR =
            new IntentBundleResultCreator();

    public final int statusCode;

    public final PendingIntent pendingIntent;

    public final int requestId;

    final Bundle extras;

    public final byte[] payload;

    final int version;

    IntentBundleResult(
            int version, int statusCode, PendingIntent pendingIntent, int requestId,
            Bundle extras, byte[] payload) {
        this.version  = version;
        this.statusCode    = statusCode;
        this.requestId     = requestId;
        this.extras        = extras;
        this.payload       = payload;
        this.pendingIntent = pendingIntent;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader reserves a header whose size finishObjectHeader fills in, so every
        // field write must sit between these two calls.
        int cols = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, statusCode);
        // With the final argument false, a null PendingIntent is left out of the parcel rather
        // than written as an explicit null field.
        SafeParcelWriter.writeParcelable(out, 2, pendingIntent, flags, false);
        SafeParcelWriter.writeInt(out, 3, requestId);
        SafeParcelWriter.writeBundle(out, 4, extras, false);
        SafeParcelWriter.writeByteArray(out, 5, payload, false);
        // Version goes under field id 1000, kept apart from data fields 1 to 5.
        SafeParcelWriter.writeInt(out, 1000, version);
        SafeParcelWriter.finishObjectHeader(out, cols);
    }
}
