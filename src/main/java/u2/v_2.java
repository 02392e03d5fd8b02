/*
 * Scheduled 30 seconds after sending; passes the request id to x_2.e.
 */
package u2;

public final class v_2 implements Runnable {
  public final x_2 a;
  public final A b;

  public v_2(x_2 queue, A request) {
    this.a = queue;
    this.b = request;
  }

  @Override
  public final void run() {
    a.e(b.a);
  }
}
