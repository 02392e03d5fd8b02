/*
 * Function type whose one method, e, takes three Object arguments and returns an Object.
 */
package m5;

import kotlin.Function;

public interface q_2 extends Function<Object> {
    Object e(Object obj, Object obj2, Object obj3);
}
