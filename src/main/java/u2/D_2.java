/*
 * A process-wide client that sends requests to a remote service through a Messenger. b(Context)
 * creates the single instance with a one-thread scheduled executor. c and d wrap data in z_2 or
 * C_2 requests numbered by f, and g passes each one to the current x_2 queue, then returns the
 * request's Task to the caller.
 */
package u2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import C2.NamedThreadFactory;

import com.google.android.gms.internal.cloudmessaging.zze;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** Perform a simple IPC (Inter Process Communication) to a remote service using a `Messenger`. */
public final class D_2 {
  private final ScheduledExecutorService b;
  private final Context a;
  private int d = 1;
  private x_2 c = new x_2(this, null);

  D_2(Context context, ScheduledExecutorService executor) {
    this.b = executor;
    // Only the application context is kept, so the long-lived singleton does not hold on to a
    // shorter-lived context.
    this.a = context.getApplicationContext();
  }

  private static D_2 e;
  static Context a(D_2 client) {
    return client.a;
  }

  static ScheduledExecutorService e(D_2 client) {
    return client.b;
  }
  
  /**
   * Synchronized so only one instance is ever built; the context passed to later calls is ignored.
   */
  public static synchronized D_2 b(Context context) {
    if (e == null) {
      zze.zza();
      e =
          new D_2(
              context,
              Executors.unconfigurableScheduledExecutorService(
                  Executors.newScheduledThreadPool(
                      1,
                      new NamedThreadFactory("MessengerIpcClient"))));
    }
    return e;
  }

  /**
   * Request ids start at 1 and rise by one per call. The lock gives concurrent callers distinct
   * ids.
   */
  private final synchronized int f() {
    return d++;
  }

  private final synchronized Task g(A request) {
    if (Log.isLoggable("MessengerIpcClient", 3)) {
      Log.d("MessengerIpcClient", "Queueing ".concat(request.toString()));
    }
    // When the current x_2 does not accept the request, a new x_2 replaces it and is given the
    // request.
    if (!this.c.g(request)) {
      c = new x_2(this, null);
      c.g(request);
    }
    return request.b.getTask();
  }

  public final Task c(int what, Bundle data) {
    return g(new z_2(f(), what, data));
  }

  public final Task d(int what, Bundle data) {
    return g(new C_2(f(), what, data));
  }
}
