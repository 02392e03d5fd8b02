package u2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import w2.AbstractSafeParcelable;
import w2.SafeParcelWriter;

/**
 * A message that was received from a push queue, with its contents carried in an {@link Intent}.
 */
public final class a_2 extends AbstractSafeParcelable {

  final Intent a;

  public a_2(Intent intent) {
    this.a = intent;
  }

  /** Returns the {@link Intent} used to contain message contents. */
  public Intent q() {
    return a;
  }

  /**
   * Returns the Id of this message, read from "google.message_id" or else from "message_id".
   */
  public String r() {
    // The prefixed key wins. The result is null only when neither extra is present.
    String messageId = a.getStringExtra("google.message_id");
    if (messageId == null) {
      messageId = a.getStringExtra("message_id");
    }
    return messageId;
  }

  /**
   * Returns the Id of the product that this message originated from, or null if message is not from
   * a product.
   */
  final Integer s() {
    if (a.hasExtra("google.product_id")) {
      // The default 0 is returned only when the extra exists but is not an int, since presence is
      // checked first.
      return a.getIntExtra("google.product_id", 0);
    }
    return null;
  }

  public static final Parcelable.Creator<a_2> CREATOR = new d_2();

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the Intent is written, as field 1. The reading side must use the same field id.
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeParcelable(dest, 1, q(), flags, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
