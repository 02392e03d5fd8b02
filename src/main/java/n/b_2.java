/*
 * Key-value entries form a doubly linked list with head and tail pointers and lookup by key in
 * linear time. m appends at the tail, o inserts only when the key is absent, and p first passes
 * the node to every iterator still held in the weak map, then unlinks it. iterator and
 * descendingIterator walk between end nodes fixed when they are made. The cursor from i follows
 * live links, so it also reaches entries appended later.
 */
package n;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Insertion-ordered linked list of entries; live iterators are notified when an entry is removed.
 */
public class b_2 implements Iterable {
    /**
     * Each iterator handed out is a weak key here, so an iterator the caller drops leaves the map
     * and gets no more removal callbacks.
     */
    private final WeakHashMap c = new WeakHashMap();
    /**
     * Head node, null when empty; the tail below is null at the same times.
     */
    c_2 a;
    /**
     * Entry count, changed only by m and p.
     */
    private int d = 0;
    private c_2 b;

    public Map.Entry c() {
        return this.a;
    }

    public Iterator descendingIterator() {
        // Starts at the tail and stops after the head.
        final b_3 it = new b_3(this.b, this.a);
        this.c.put(it, Boolean.FALSE);
        return it;
    }

    /**
     * Order-sensitive: sizes must match, and so must the entries, by key and value, at each
     * position.
     */
    public boolean equals(Object obj) {
        boolean explicitNext2;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof b_2)) {
            return false;
        }
        b_2 other = (b_2) obj;
        if (size() != other.size()) {
            return false;
        }
        Iterator iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next = (Map.Entry) iterator1.next();
            Object otherEntry = iterator2.next();
            if ((next == null && otherEntry != null) || (next != null && !next.equals(otherEntry))) {
                return false;
            }
        }
        if (iterator1.hasNext() || iterator2.hasNext()) {
            explicitNext2 = true;
        } else {
            explicitNext2 = false;
        }
        if (!explicitNext2) {
            return true;
        }
        return false;
    }

    /**
     * Walks from the head and calls equals on each stored key; returns the first match or null.
     */
    protected c_2 g(Object obj) {
        c_2 current = this.a;
        while (current != null && !((c_2) current).a.equals(obj)) {
            current = ((c_2) current).c;
        }
        return current;
    }

    public int hashCode() {
        int hash = 0;
        Iterator iterator1 = iterator();
        while (iterator1.hasNext()) {
            hash += ((Map.Entry) iterator1.next()).hashCode();
        }
        return hash;
    }

    public d_2 i() {
        final d_2 it = new d_2();
        this.c.put(it, Boolean.FALSE);
        return it;
    }

    public Iterator iterator() {
        // Starts at the head and stops after the tail as it is now; entries appended later are not
        // visited.
        final a_2 it = new a_2(this.a, this.b);
        this.c.put(it, Boolean.FALSE);
        return it;
    }

    public Map.Entry l() {
        return this.b;
    }

    /**
     * Appends without checking for the key, so a direct call can create duplicate keys, while o
     * checks first. On an empty list the new node becomes both head and tail.
     */
    c_2 m(Object obj, Object obj2) {
        c_2 t = new c_2(obj, obj2);
        this.d++;
        c_2 node = this.b;
        if (node == null) {
            this.a = t;
            this.b = t;
        } else {
            ((c_2) node).c = t;
            t.d = this.b;
            this.b = t;
        }
        return t;
    }

    /**
     * Put-if-absent: an existing key keeps its value, which is returned; otherwise the pair is
     * appended and null is returned.
     */
    public Object o(Object obj, Object obj2) {
        c_2 node = g(obj);
        if (node != null) {
            return ((c_2) node).b;
        }
        m(obj, obj2);
        return null;
    }

    public Object p(Object obj) {
        c_2 t = g(obj);
        if (t == null) {
            return null;
        }
        this.d--;
        // Iterators are told before unlinking because they step off the node through its next and
        // previous links, which are cleared below.
        if (!this.c.isEmpty()) {
            for (f_2 it : (Set<f_2>) this.c.keySet()) {
                it.a(t);
            }
        }
        c_2 n1 = t.d;
        if (n1 != null) {
            ((c_2) n1).c = t.c;
        } else {
            this.a = t.c;
        }
        c_2 n2 = t.c;
        if (n2 != null) {
            ((c_2) n2).d = n1;
        } else {
            this.b = n1;
        }
        t.c = null;
        t.d = null;
        return t.b;
    }

    public int size() {
        return this.d;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        Iterator iterator1 = iterator();
        while (iterator1.hasNext()) {
            stringBuilder.append(((Map.Entry) iterator1.next()).toString());
            if (iterator1.hasNext()) {
                stringBuilder.append(", ");
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public static abstract class f_2 {
        abstract void a(c_2 node);
    }

    /**
     * a is the key, b the value, c the next node and d the previous one; setValue throws, so a
     * value never changes after insertion.
     */
    static class c_2 implements Map.Entry {
        final Object a;
        final Object b;
        c_2 c;
        c_2 d;

        c_2(Object obj, Object obj2) {
            this.a = obj;
            this.b = obj2;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof c_2)) {
                return false;
            }
            c_2 node = (c_2) obj;
            if (!this.a.equals(node.a) || !this.b.equals(node.b)) {
                return false;
            }
            return true;
        }

        public Object getKey() {
            return this.a;
        }

        public Object getValue() {
            return this.b;
        }

        public int hashCode() {
            return this.a.hashCode() ^ this.b.hashCode();
        }

        public Object setValue(Object obj) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return this.a + "=" + this.b;
        }
    }

    /**
     * Shared two-way walk: b is the next node to return and a is the last one; d steps in the
     * walk's direction and b steps against it.
     */
    private static abstract class e_2 extends f_2 implements Iterator {
        c_2 b;
        c_2 a;

        e_2(c_2 node, c_2 node2) {
            this.a = node2;
            this.b = node;
        }

        /**
         * Reaching the end node ends the walk: going forward over x, y, z, next returns x, then y,
         * then z, and after z b equals a, so b becomes null.
         */
        private c_2 f() {
            c_2 node = this.b;
            c_2 node2 = this.a;
            if (node == node2 || node2 == null) {
                return null;
            }
            return d(node);
        }

        abstract c_2 d(c_2 node);

        abstract c_2 b(c_2 node);

        /**
         * When the one node left to return is removed, both ends are cleared. A removed end node
         * moves the end one step back. A removed next node moves the cursor past it: with b at y
         * in x, y, z, removing y moves b to z.
         */
        public void a(c_2 node) {
            if (this.a == node && node == this.b) {
                this.a = null;
                this.b = null;
            }
            if (this.a == node) {
                this.a = b(node);
            }
            if (this.b == node) {
                this.b = f();
            }
        }

        public Map.Entry next() {
            c_2 node = this.b;
            this.b = f();
            return node;
        }

        public boolean hasNext() {
            return this.b != null;
        }
    }

    /**
     * Cursor that starts before the head: a is the current node and b stays true until the first
     * call to next.
     */
    public class d_2 extends f_2 implements Iterator {
        private c_2 a;
        private boolean b = true;

        d_2() {
        }

        /**
         * If the current node is removed, the cursor steps back to its predecessor, or returns to
         * before-start when there is none, so the next call yields the new head.
         */
        void a(c_2 node) {
            c_2 node2 = this.a;
            if (node == node2) {
                this.a = node2.d;
                this.b = this.a == null;
            }
        }

        public Map.Entry next() {
            if (this.b) {
                this.b = false;
                this.a = b_2.this.a;
            } else {
                c_2 node = this.a;
                this.a = node != null ? node.c : null;
            }
            return this.a;
        }

        /**
         * Reads c live, so a tail appended after the cursor reached the old tail is still
         * reported.
         */
        public boolean hasNext() {
            if (this.b) {
                if (b_2.this.a != null) {
                    return true;
                }
                return false;
            }
            c_2 node = this.a;
            if (node == null || node.c == null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Forward walk along next links; b_3 below walks back along previous links.
     */
    static class a_2 extends e_2 {
        a_2(c_2 node, c_2 node2) {
            super(node, node2);
        }

        c_2 d(c_2 node) {
            return node.c;
        }

        c_2 b(c_2 node) {
            return node.d;
        }
    }

    private static class b_3 extends e_2 {
        b_3(c_2 node, c_2 node2) {
            super(node, node2);
        }

        c_2 d(c_2 node) {
            return node.d;
        }

        c_2 b(c_2 node) {
            return node.c;
        }
    }
}
