/*
 * Declares one feature constant, named "app_set_id" with value 1, and an array that holds only it.
 */
package appset.id;

public abstract class AppSetIdConstants {
  public static final v2.d_2 APP_SET_ID = new v2.d_2("app_set_id", 1L);
  public static final v2.d_2[] FEATURES = {APP_SET_ID};
}
