/*
 * Reads short values from a ByteBuffer window that starts at offset; an index at or past limit
 * reads as zero and never touches the buffer.
 */
package bytes;

import java.nio.ByteBuffer;

public class BufferReader {
  public ByteBuffer data;
  public int offset;
  public int limit;
  public int position;

  public BufferReader() {
    // Make sure the shared default instance exists.
    if (unnamed.SharedInstance.instance == null) {
      unnamed.SharedInstance.instance = new unnamed.SharedInstance();
    }
  }

  public final int getShort(int i) {
    if (i < limit) {
      // An absolute read at offset + i, so the buffer's own position does not move.
      return data.getShort(offset + i);
    } else {
      return 0;
    }
  }
}
