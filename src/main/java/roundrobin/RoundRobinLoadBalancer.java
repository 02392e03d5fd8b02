/*
 * Round-robin balancing over the children of MultiChildLoadBalancer. updateBalancingState reports
 * READY with a picker over the ready children; otherwise CONNECTING with a PendingPicker if any
 * child is CONNECTING or IDLE; otherwise TRANSIENT_FAILURE with a picker over all children. Every
 * ReadyPicker shares the balancer's randomStart counter, so rotation continues from the same
 * position when pickers are rebuilt. updateState forwards a state and picker to the helper only
 * when one of them differs from what it last sent.
 */
package roundrobin;

import O4.p_2;

import i3.m_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RoundRobinLoadBalancer extends MultiChildLoadBalancer {
  /**
   * Seeded randomly, so separate balancers do not all begin on the same child.
   */
  private final AtomicInteger randomStart = new AtomicInteger(new Random().nextInt());

  public RoundRobinLoadBalancer(e_2 helper) {
    super(helper);
  }

  /**
   * A picker that cycles through the subchannel pickers in turn, starting from a shared index.
   */
  static class ReadyPicker extends j_2 {
    private final List<j_2> subchannelPickers; // non-empty
    private final AtomicInteger index;
    private final int hash;

    public ReadyPicker(List<j_2> list, AtomicInteger startIndex) {
      m_2.e(!list.isEmpty(), "empty list");
      this.subchannelPickers = list;
      this.index = m_2.p(startIndex, "index");
      // Summing hash codes ignores order, so the same pickers in another order hash alike; the sum
      // wraps on overflow.
      int hash = 0;
      for (j_2 picker : list) {
        hash += picker.hashCode();
      }
      this.hash = hash;
    }

    /**
     * Masking keeps the index usable after the counter wraps negative: i = -3 becomes 2147483645,
     * which is 2 with three pickers.
     */
    private int nextIndex() {
      int i = index.getAndIncrement();
      // get rid of sign bit to make sure it's positive
      return (i & 0x7FFFFFFF) % subchannelPickers.size();
    }

    @Override
    public f_2 a(g_2 args) {
      return subchannelPickers.get(nextIndex()).a(args);
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof ReadyPicker)) {
        return false;
      }
      ReadyPicker other = (ReadyPicker) o;
      if (other == this) {
        return true;
      }
      // Equal pickers need the same counter object, the same size and the same members as a set,
      // so order is ignored and duplicates count only by membership and total size.
      return hash == other.hash
          && index == other.index
          && subchannelPickers.size() == other.subchannelPickers.size()
          && new HashSet<>(subchannelPickers).containsAll(other.subchannelPickers);
    }

    @Override
    public int hashCode() {
      return hash;
    }

    @Override
    public String toString() {
      return i3.g_2.a(ReadyPicker.class)
          .d("subchannelPickers", subchannelPickers)
          .toString();
    }
  }

  /**
   * Picker used while a child is still connecting; every pick returns the same result.
   */
  static final class PendingPicker extends j_2 {
    @Override
    public f_2 a(g_2 args) {
      return f_2.g();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof PendingPicker;
    }

    /**
     * All PendingPickers are equal, so repeated CONNECTING updates are not sent to the helper
     * again.
     */
    @Override
    public int hashCode() {
      return PendingPicker.class.hashCode();
    }
  }

  @Override
  protected void updateBalancingState() {
    List<ChildState> activeList = getReadyChildren();
    if (activeList.isEmpty()) {
      // No READY subchannels, determine aggregate state
      boolean seenConnecting = false;
      for (ChildState child : getChildren()) {
        p_2 state = child.getState();
        // One CONNECTING or IDLE child is enough to report CONNECTING instead of failure.
        if (state == p_2.CONNECTING || state == p_2.IDLE) {
          seenConnecting = true;
          break;
        }
      }
      if (seenConnecting) {
        // If a subchannel is connecting or idle, we get to CONNECTING
        updateState(p_2.CONNECTING, new PendingPicker());
      } else {
        updateState(p_2.TRANSIENT_FAILURE, createPicker(getChildren()));
      }
    } else {
      // Give it all READY children
      updateState(p_2.READY, createPicker(activeList));
    }
  }

  protected j_2 createPicker(Collection<ChildState> childs) {
    List<j_2> pickers = new ArrayList<>();
    for (ChildState child : childs) {
      pickers.add(child.getPicker());
    }
    // Each picker gets the balancer's single counter, which equals also compares.
    return new ReadyPicker(pickers, randomStart);
  }

  private void updateState(p_2 newState, j_2 picker) {
    // Uses equals, so a rebuilt picker with the same children and counter does not trigger another
    // helper call.
    if (newState != currentState || !picker.equals(currentPicker)) {
      getHelper().f(newState, picker);
      currentState = newState;
      currentPicker = picker;
    }
  }

  protected j_2 currentPicker = new PendingPicker();
}
