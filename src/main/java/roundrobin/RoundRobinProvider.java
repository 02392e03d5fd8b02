/*
 * Creates a RoundRobinLoadBalancer for each helper under the name "round_robin". The other
 * overrides return fixed values, and e ignores its map and always returns the value built from "no
 * service config".
 */
package roundrobin;

import O4.S_2;
import O4.T_2;
import O4.c0_2;

import java.util.Map;

public final class RoundRobinProvider extends T_2 {
  public static final int DEFAULT_PRIORITY = 0;
  @Override
  public S_2 a(S_2.e_2 helper) {
    return new RoundRobinLoadBalancer(helper);
  }

  @Override
  public String b() {
    return "round_robin";
  }

  @Override
  public int c() {
    return 5;
  }

  @Override
  public boolean d() {
    return true;
  }

  @Override
  public c0_2.b_2 e(Map rawConfig) {
    return c0_2.b_2.a("no service config");
  }
}
