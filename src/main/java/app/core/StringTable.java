/*
 * Loads a string table resource and returns each entry as the bytes between two little-endian
 * 16-bit offsets.
 */
package app.core;

public class StringTable {
    private byte[] data;

    public StringTable (String file) {
        this.data = ResourceReader.readResource(file);
    }

    public String getString (int index) {
        // The offsets for entry i sit at bytes 2 + 2i and 4 + 2i; entry 0 spans from the offset at
        // byte 2 to the one at byte 4.
        int offset = 2 + 2 * index;
        int starting = 0xFF & this.data[offset] | (0xFF & this.data[offset + 1]) << 8;
        int ending = 0xFF & this.data[offset+2] | (0xFF & this.data[offset + 3]) << 8;
        int length = ending - starting;
        return new String(this.data, starting, length);
    }
}
