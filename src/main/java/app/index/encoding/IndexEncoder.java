/*
 * Builds index keys as bytes in one IndexBuffer, with each key segment written in ascending or
 * descending form. A caller picks a writer per segment with writerFor, passes it to the value
 * encoding, then reads the result with toBytes; loadBytes passes bytes into the same buffer. Both
 * writers forward every call to that one buffer, so a single key can mix ascending and descending
 * segments.
 */
package app.index.encoding;

import model.IndexDefinition;

import com.google.protobuf.ByteString;

public class IndexEncoder {
    private final IndexBuffer buffer = new IndexBuffer();
    private final AscendingWriter ascendingWriter = new AscendingWriter();
    private final DescendingWriter descendingWriter = new DescendingWriter();

    /**
     * This is an inner class so each call reaches the enclosing encoder's buffer. DescendingWriter
     * mirrors it with the Desc variants.
     */
    class AscendingWriter extends KeyWriter {
        @Override
        public void writeBytes(ByteString bytes) {
            IndexEncoder.this.buffer.writeBytesAsc(bytes);
        }

        @Override
        public void writeDouble(double value) {
            IndexEncoder.this.buffer.writeDoubleAsc(value);
        }

        @Override
        public void writeEnd() {
            IndexEncoder.this.buffer.writeEndAsc();
        }

        @Override
        public void writeLong(long value) {
            IndexEncoder.this.buffer.writeLongAsc(value);
        }

        @Override
        public void writeString(String value) {
            IndexEncoder.this.buffer.writeStringAsc(value);
        }
    }

    class DescendingWriter extends KeyWriter {
        @Override
        public void writeBytes(ByteString bytes) {
            IndexEncoder.this.buffer.writeBytesDesc(bytes);
        }

        @Override
        public void writeDouble(double value) {
            IndexEncoder.this.buffer.writeDoubleDesc(value);
        }

        @Override
        public void writeEnd() {
            IndexEncoder.this.buffer.writeEndDesc();
        }

        @Override
        public void writeLong(long value) {
            IndexEncoder.this.buffer.writeLongDesc(value);
        }

        @Override
        public void writeString(String value) {
            IndexEncoder.this.buffer.writeStringDesc(value);
        }
    }

    /**
     * Only DESCENDING selects the descending writer, and every other direction falls back to
     * ascending. The same two writer instances are returned on every call.
     */
    public KeyWriter writerFor(IndexDefinition.Segment.Direction direction) {
        if (direction.equals(IndexDefinition.Segment.Direction.DESCENDING)) {
            return this.descendingWriter;
        }
        return this.ascendingWriter;
    }

    public byte[] toBytes() {
        return this.buffer.toByteArray();
    }

    public void loadBytes(byte[] bytes) {
        this.buffer.load(bytes);
    }
}
