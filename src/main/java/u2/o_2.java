/*
 * A task that acknowledges a received a_2 message to the remote service through D_2 and counts
 * down a latch once the acknowledgement task finishes. A waiting thread learns completion from the
 * latch, not from run returning.
 */
package u2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Acknowledges a received message to the remote service over IPC and counts down the latch once
 * that is done.
 */
public final class o_2 implements Runnable {
  public final Context a;
  public final a_2 b;
  public final CountDownLatch c;

  public o_2(Context context, a_2 message, CountDownLatch latch) {
    this.a = context;
    this.b = message;
    this.c = latch;
  }

  @Override
  public final void run() {

    a_2 receivedMessage = b;
    Task task;
    // A message with a null or empty id sends nothing and uses a task that has already completed
    // with null, so the latch is still counted down.
    if (TextUtils.isEmpty(receivedMessage.r())) {
      task = Tasks.forResult(null);

    } else {

      Bundle extras = new Bundle();
      extras.putString("google.message_id", receivedMessage.r());
      Integer productId = receivedMessage.s();
      if (productId != null) {
        extras.putInt("google.product_id", productId);
      }

      Context context = this.a;
      extras.putBoolean("supports_message_handled", true);

      D_2 ipcClient = D_2.b(context);
      // Request code 2 goes out through c, which builds a z_2 request.
      task = ipcClient.c(2, extras);
    }

    final CountDownLatch latch = this.c;
    // Runnable::run as the executor runs n_2 on whichever thread completes the task.
    task.addOnCompleteListener(Runnable::run, new n_2(latch));
  }
}
