/*
 * Function type whose one method, b, takes no arguments and returns an Object.
 */
package m5;

import kotlin.Function;

public interface a_2 extends Function<Object> {
    Object b();
}
