package m5;

import Z4.Function;

public interface a_2 extends Function {
    /**
     * A function taking no arguments; b returns its result.
     */
    Object b();
}
