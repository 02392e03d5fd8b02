/*
 * Function type whose one method, g, takes four Object arguments and returns an Object.
 */
package m5;

import kotlin.Function;

public interface r_2 extends Function<Object> {
    Object g(Object obj, Object obj2, Object obj3, Object obj4);
}
