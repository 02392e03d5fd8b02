/*
 * Reads every stored setting and inserts one or more settings.
 */
package app.storage;

import java.util.List;

public interface SettingDao {
    List<Setting> getAll();

    void insert(Setting... setting);
}
