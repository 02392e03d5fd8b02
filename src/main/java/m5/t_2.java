/*
 * Marker interface that extends kotlin.Function and adds no method.
 */
package m5;

import kotlin.Function;

public interface t_2 extends Function<Object> {
}
