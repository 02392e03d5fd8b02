/*
 * Declares the one client call, which hands back its result wrapped in a raw, untyped Task.
 */
package appset.id;

import com.google.android.gms.tasks.Task;

public interface AppSetIdClient {
  Task getAppSetIdInfo();
}
