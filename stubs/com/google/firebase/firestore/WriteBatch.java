// Stand-in for Cloud Firestore's com.google.firebase.firestore.WriteBatch: writes that the local
// store applies together.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    public interface Function {
        void apply(WriteBatch batch);
    }

    /** One write: a set (merge or not), an update (fields by dotted path) or a delete (data null). */
    static final class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge;
        final boolean update;

        Write(String path, Map<String, Object> data, boolean merge, boolean update) {
            this.path = path;
            this.data = data;
            this.merge = merge;
            this.update = update;
        }
    }

    final List<Write> writes = new ArrayList<>();

    WriteBatch() {}

    WriteBatch set(DocumentReference reference, Object data, boolean merge) {
        writes.add(new Write(reference.getPath(), LocalMapper.encodeMap(data), merge, false));
        return this;
    }

    WriteBatch update(DocumentReference reference, Map<String, Object> data) {
        writes.add(new Write(reference.getPath(), LocalMapper.encodeMap(data), false, true));
        return this;
    }

    public WriteBatch update(DocumentReference reference, String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired trailing argument is dropped here, while Firestore throws
        // IllegalArgumentException for it.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(reference, data);
    }

    WriteBatch delete(DocumentReference reference) {
        writes.add(new Write(reference.getPath(), null, false, false));
        return this;
    }
}
