/*
 * Drains an x_2 queue while its state field equals 2. For each request it takes the request under
 * the queue's lock, records it as pending by id, schedules a v_2 timeout 30 seconds later, and
 * then sends the Message outside the lock. The loop returns when the state changes. When the queue
 * is empty, it calls x_2.f first.
 */
package u2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class r_2 implements Runnable {
  public final x_2 a;

  public r_2(x_2 queue) {
    this.a = queue;
  }

  @Override
  public final void run() {
    while (true) {
      A dequeuedRequest;
      synchronized (a) {
        if (a.a != 2) {
          return;
        }
        if (a.d.isEmpty()) {
          a.f();
          return;
        }
        dequeuedRequest = (A) a.d.poll();
        // Pending requests are keyed by the same id that is sent as arg1.
        a.e.put(Integer.valueOf(dequeuedRequest.a), dequeuedRequest);

        ScheduledExecutorService executor = D_2.e(a.f);
        A request = dequeuedRequest;
        executor.schedule(
                new v_2(a, request),
                30L,
                TimeUnit.SECONDS);
      }

      boolean isLoggable = Log.isLoggable("MessengerIpcClient", 3);
      A request = dequeuedRequest;
      if (isLoggable) {
        Log.d("MessengerIpcClient", "Sending ".concat(String.valueOf(request)));
      }

      D_2 instance = a.f;
      Messenger messenger = a.b;
      int what = dequeuedRequest.c;
      Context context = D_2.a(instance);
      Message obtain = Message.obtain();
      obtain.what = what;
      obtain.arg1 = dequeuedRequest.a;
      // replyTo carries the queue's own Messenger, so the remote side has a channel for answers.
      obtain.replyTo = messenger;
      Bundle bundle = new Bundle();
      // The oneWay flag comes from the request's b(); C_2 reports false.
      bundle.putBoolean("oneWay", dequeuedRequest.b());
      bundle.putString("pkg", context.getPackageName());
      bundle.putBundle("data", dequeuedRequest.d);
      obtain.setData(bundle);
      try {
        a.c.a(obtain);
      } catch (RemoteException e) {
        // A failed send is passed to the queue as a(2, message). The next loop pass then checks
        // the state again before sending anything more.
        a.a(2, e.getMessage());
      }
    }
  }
}
