/*
 * Encodes a Firestore Value as a sequence of KeyWriter calls: a numeric type label, then the
 * payload, with arrays and maps walked recursively. The KeyWriter decides the byte form and
 * direction, so the same walk serves ascending and descending segments. writeIndexValue is the
 * only public entry and ends the value with writeEnd, which the private helpers never call.
 */
package app.index.encoding;

import com.google.firestore.v1.ArrayValue;
import com.google.firestore.v1.MapValue;
import com.google.firestore.v1.Value;
import com.google.protobuf.Timestamp;
import com.google.type.LatLng;

import model.ResourcePath;
import model.ResourcePaths;
import model.ValueUtils;

import java.util.Iterator;
import java.util.Map;

public class ValueEncoder {
    /**
     * The encoder is a stateless singleton, and the private constructor keeps INSTANCE as the only
     * instance.
     */
    public static final ValueEncoder INSTANCE = new ValueEncoder();

    private ValueEncoder() {
    }

    private void writeValue(Value value, KeyWriter keyWriter) {
        switch (value.getValueTypeCase()) {
            case NULL_VALUE:
                writeTypeLabel(5, keyWriter);
                return;
            case BOOLEAN_VALUE:
                writeTypeLabel(10, keyWriter);
                keyWriter.writeLong(value.getBooleanValue() ? 1L : 0L);
                return;
            case DOUBLE_VALUE:
                double doubleValue = value.getDoubleValue();
                // NaN gets its own label and no payload, so every NaN encodes the same whatever
                // its bits.
                if (Double.isNaN(doubleValue)) {
                    writeTypeLabel(13, keyWriter);
                    return;
                } else {
                    writeTypeLabel(15, keyWriter);
                    // Since -0.0 == 0.0 in Java, this test is false for both zeros and writes 0.0
                    // for either, so -0.0 and 0.0 encode identically.
                    keyWriter.writeDouble(doubleValue != -0.0d ? doubleValue : 0.0d);
                    return;
                }
            case INTEGER_VALUE:
                // Integers share label 15 with doubles and go through writeDouble, so integer 3
                // and double 3.0 produce the same calls.
                writeTypeLabel(15, keyWriter);
                keyWriter.writeDouble(value.getIntegerValue());
                return;
            case TIMESTAMP_VALUE:
                Timestamp timestampValue = value.getTimestampValue();
                writeTypeLabel(20, keyWriter);
                keyWriter.writeLong(timestampValue.getSeconds());
                keyWriter.writeLong(timestampValue.getNanos());
                return;
            case STRING_VALUE:
                writeStringValue(value.getStringValue(), keyWriter);
                // Strings, bytes, plain maps and arrays end with writeTerminator after their
                // payload. References and typed maps add none at this level.
                writeTerminator(keyWriter);
                return;
            case BYTES_VALUE:
                writeTypeLabel(30, keyWriter);
                keyWriter.writeBytes(value.getBytesValue());
                writeTerminator(keyWriter);
                return;
            case REFERENCE_VALUE:
                writeReference(value.getReferenceValue(), keyWriter);
                return;
            case GEO_POINT_VALUE:
                LatLng geoPointValue = value.getGeoPointValue();
                writeTypeLabel(45, keyWriter);
                keyWriter.writeDouble(geoPointValue.getLatitude());
                keyWriter.writeDouble(geoPointValue.getLongitude());
                return;
            case MAP_VALUE:
                if (ValueUtils.isSentinel(value)) {
                    // A sentinel map writes only the Integer.MAX_VALUE label, with no fields.
                    writeTypeLabel(Integer.MAX_VALUE, keyWriter);
                    return;
                } else if (ValueUtils.isTypedMap(value)) {
                    writeTypedMap(value.getMapValue(), keyWriter);
                    return;
                } else {
                    writeMap(value.getMapValue(), keyWriter);
                    writeTerminator(keyWriter);
                    return;
                }
            case ARRAY_VALUE:
                writeArray(value.getArrayValue(), keyWriter);
                writeTerminator(keyWriter);
                return;
            default:
                throw new IllegalArgumentException("unknown index value type " + value.getValueTypeCase());
        }
    }

    private void writeArray(ArrayValue arrayValue, KeyWriter keyWriter) {
        writeTypeLabel(50, keyWriter);
        Iterator<Value> it = arrayValue.getValuesList().iterator();
        while (it.hasNext()) {
            writeValue(it.next(), keyWriter);
        }
    }

    private void writeStringValue(String str, KeyWriter keyWriter) {
        writeTypeLabel(25, keyWriter);
        writeRawString(str, keyWriter);
    }

    private void writeTypeLabel(int label, KeyWriter keyWriter) {
        keyWriter.writeLong(label);
    }

    private void writeMap(MapValue mapValue, KeyWriter keyWriter) {
        writeTypeLabel(55, keyWriter);
        // For each entry, the key is written as a labelled string without a terminator, followed
        // by the value. Entries follow the entry-set order of getFieldsMap.
        for (Map.Entry<String, Value> entry : mapValue.getFieldsMap().entrySet()) {
            String key = entry.getKey();
            Value value = entry.getValue();
            writeStringValue(key, keyWriter);
            writeValue(value, keyWriter);
        }
    }

    private void writeTypedMap(MapValue mapValue, KeyWriter keyWriter) {
        Map<String, Value> fields = mapValue.getFieldsMap();
        writeTypeLabel(53, keyWriter);
        // Writes label 53, then the array's element count under the number label 15, then the
        // "value" key, then the array itself, which adds its own label 50, elements and
        // terminator. A three-element array gives 53, 15, 3, the string "value", then 50 and the
        // elements.
        int valuesCount = fields.get("value").getArrayValue().getValuesCount();
        writeTypeLabel(15, keyWriter);
        keyWriter.writeLong(valuesCount);
        writeStringValue("value", keyWriter);
        writeValue(fields.get("value"), keyWriter);
    }

    private void writeRawString(String str, KeyWriter keyWriter) {
        keyWriter.writeString(str);
    }

    private void writeReference(String str, KeyWriter keyWriter) {
        writeTypeLabel(37, keyWriter);
        ResourcePath parse = ResourcePaths.parse(str);
        int segmentCount = parse.getSegmentCount();
        // Segments at positions below 5 are not written. Each later segment is written as label 60
        // followed by the raw segment string.
        for (int i = 5; i < segmentCount; i++) {
            String segment = parse.getSegment(i);
            writeTypeLabel(60, keyWriter);
            writeRawString(segment, keyWriter);
        }
    }

    private void writeTerminator(KeyWriter keyWriter) {
        keyWriter.writeLong(2L);
    }

    /**
     * writeEnd follows exactly once per top-level value, after all nested parts.
     */
    public void writeIndexValue(Value value, KeyWriter keyWriter) {
        writeValue(value, keyWriter);
        keyWriter.writeEnd();
    }
}
