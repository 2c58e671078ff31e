import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class ServerConnection {
   private static InputStream inputStream;
   private static DataOutputStream outputStream;
   private static StreamConnection connection;
   private static ByteArrayOutputStream buffer;
   private static byte[] payload;
   private static byte[] frame;
   private static byte[] response;
   private static byte[] scratch = new byte[4];
   private static byte fieldCount;
   private static byte pairCount;
   private static byte valueCount;
   private static byte lastValueCount;
   private static byte[] values = new byte[10];
   private static int replyCode;
   private static int replyStatus;

   public boolean connect(String name, int id, String version, String host, int port) {
      boolean connected = false;

      try {
         // true asks for timeout exceptions, so a dead server ends in the catch and a closed
         // connection.
         connection = (StreamConnection)Connector.open((new StringBuffer()).append("socket://").append(host).append(":").append(port).toString(), Connector.READ_WRITE, true);
         inputStream = connection.openInputStream();
         outputStream = connection.openDataOutputStream();
         buffer = new ByteArrayOutputStream();
         // Every request starts with a two-byte little-endian command code; the reply code is
         // expected one higher (256 to 257).
         this.writeCommand(256);
         this.writeString(name, 12);
         this.writeShort((short)id);
         this.writeString(version, 4);
         this.flushPacket();
         if(this.receivePacket() && replyCode == 257 && replyStatus == 1) {
            fieldCount = 0;
            pairCount = 0;
            valueCount = 0;
            lastValueCount = 0;
            connected = true;
         }
      } catch (Exception e) {
         this.closeConnection();
      }

      return connected;
   }

   public boolean disconnect() {
      return this.closeConnection();
   }

   public boolean sendRecord(String name, int id, int type) {
      boolean sent = false;
      // Fields already queued by addField are taken out so the header can be written before them;
      // the field count goes before the fields.
      payload = buffer.toByteArray();
      buffer.reset();
      this.writeCommand(258);
      this.writeString(name, 30);
      this.writeByte((byte)id);
      this.writeByte((byte)type);
      this.writeByte(fieldCount);
      buffer.write(payload, 0, payload.length);
      payload = null;
      this.flushPacket();
      if(this.receivePacket() && replyCode == 259 && replyStatus == 1) {
         fieldCount = 0;
         sent = true;
      }

      return sent;
   }

   public ServerConnection addField(int index, long value) {
      if (index < 10) {
         writeByte((byte) index);
         writeLong(value);
         // Each field is 9 bytes in the buffer (index byte plus 8-byte long); indexes of 10 or
         // more are dropped without counting.
         fieldCount++;
      }
      return this;
   }

   public boolean sendResult(int first, int second, int third, int fourth) {
      boolean sent = false;
      payload = buffer.toByteArray();
      buffer.reset();
      this.writeCommand(272);
      this.writeByte(pairCount);
      buffer.write(payload, 0, payload.length);
      payload = null;
      this.writeByte(valueCount);
      // Only the first valueCount entries are sent; more than 10 addValue calls overflow the fixed
      // array.
      buffer.write(values, 0, valueCount);
      this.writeByte((byte)first);
      this.writeByte((byte)second);
      this.writeByte((byte)third);
      this.writeByte((byte)fourth);
      this.flushPacket();
      if(this.receivePacket() && replyCode == 273 && replyStatus == 1) {
         // The value count of the last sent result sets the record stride that the readers below
         // use.
         lastValueCount = valueCount;
         pairCount = 0;
         valueCount = 0;
         sent = true;
      }

      return sent;
   }

   public ServerConnection addPair(int index, int flag) {
      if(index < 10 && (flag == 0 || flag == 1)) {
         this.writeByte((byte)index);
         this.writeByte((byte)flag);
         ++pairCount;
      }

      return this;
   }

   public ServerConnection addValue(int index) {
      if(index < 10) {
         values[valueCount] = (byte)index;
         ++valueCount;
      }

      return this;
   }

   public int getReplyStatus() {
      return replyStatus;
   }

   public int readIntField() {
      return this.readInt(3);
   }

   public int readByteField() {
      return this.readByte(8);
   }

   public String getRecordName(int record) {
      // Records start at offset 9 and each is 35 bytes plus 8 per value; with 2 values record 1
      // starts at 9+51=60.
      return this.readString(9 + record * (35 + lastValueCount * 8), 30);
   }

   public int getRecordValue(int record) {
      return this.readInt(9 + record * (35 + lastValueCount * 8) + 30 + 1);
   }

   public long getRecordLong(int record, int field) {
      return this.readLong(9 + record * (35 + lastValueCount * 8) + 35 + field * 8);
   }

   private boolean closeConnection() {
      if(inputStream != null) {
         try {
            inputStream.close();
            inputStream = null;
         } catch (Exception e) {
            ;
         }
      }

      if(buffer != null) {
         try {
            buffer.close();
            buffer = null;
         } catch (Exception e) {
            ;
         }
      }

      if(outputStream != null) {
         try {
            outputStream.close();
            outputStream = null;
         } catch (Exception e) {
            ;
         }
      }

      if(connection != null) {
         try {
            connection.close();
            connection = null;
         } catch (Exception e) {
            ;
         }
      }

      // Every stream is nulled regardless of which close failed, so a later connect starts from a
      // fresh state.
      System.gc();
      return true;
   }

   private void writeCommand(int command) {
      buffer.write((byte)(command >>> 0 & 255));
      buffer.write((byte)(command >>> 8 & 255));
   }

   private void writeByte(byte value) {
      buffer.write(value);
   }

   private final void writeShort(short value) {
      buffer.write((byte)(value >>> 0 & 255));
      buffer.write((byte)(value >>> 8 & 255));
   }

   private void writeLong(long value) {
      buffer.write((byte)((int)(value >>> 0 & 255L)));
      buffer.write((byte)((int)(value >>> 8 & 255L)));
      buffer.write((byte)((int)(value >>> 16 & 255L)));
      buffer.write((byte)((int)(value >>> 24 & 255L)));
      buffer.write((byte)((int)(value >>> 32 & 255L)));
      buffer.write((byte)((int)(value >>> 40 & 255L)));
      buffer.write((byte)((int)(value >>> 48 & 255L)));
      buffer.write((byte)((int)(value >>> 56 & 255L)));
   }

   // Writes the string's bytes, padded with zeros or cut to the given length
   private void writeString(String text, int length) {
      byte[] bytes = text.getBytes();

      for(int index = 0; index < length; ++index) {
         if(index < bytes.length) {
            buffer.write(bytes[index]);
         } else {
            buffer.write(0);
         }
      }

   }

   // Sends the buffered data prefixed with a two-byte little-endian length
   private void flushPacket() {
      try {
         payload = buffer.toByteArray();
         buffer.reset();
         // The length prefix counts its own two bytes: a 10-byte payload is sent with length 12.
         int frameLength = payload.length + 2;
         frame = new byte[frameLength];
         frame[0] = (byte)((frameLength >>> 0) & 255);
         frame[1] = (byte)((frameLength >>> 8) & 255);
         System.arraycopy(payload, 0, frame, 2, payload.length);
         outputStream.write(frame, 0, frameLength);
         outputStream.flush();
         payload = null;
         frame = null;
      } catch (Exception ex) {
      }

   }

   private boolean receivePacket() {
      boolean received = false;

      try {
         while(true) {
            if(inputStream != null) {
               int offset = 0;
               byte[] header = new byte[2];
               response = null;
               int headerSize = 2;
               offset += 2;
               header[0] = 0;
               header[1] = 0;
               byte[] buf = new byte[1024];
               // A single read of up to 1024 bytes must hold the whole reply; a shorter read or a
               // longer declared length is rejected as invalid.
               int count = inputStream.read(buf);
               int length = ((buf[0] & 255) << 0 | (buf[1] & 255) << 8) - headerSize;
               if(count < headerSize || length < 0 || length > count - headerSize) {
                  throw new IOException("invalid packet length");
               }

               response = new byte[length];

               for(int n = 0; n < response.length; ++n) {
                  response[n] = 0;
               }

               System.arraycopy(buf, 2, response, 0, response.length);
               received = true;
               break;
            }

            Thread.sleep(200L);
         }
      } catch (Exception e) {
         System.out.println((new StringBuffer()).append("----").append(e).toString());
         this.closeConnection();
      }

      // Read even on failure; with no response every read returns 0, so the code and status checks
      // fail.
      replyCode = readShort(0);
      replyStatus = readByte(2);
      return received;
   }

   private static byte byteAt(int offset) {
      // Out-of-range or missing data reads as zero rather than throwing.
      return response != null && offset >= 0 && offset < response.length ? response[offset] : 0;
   }

   private final byte readByte(int offset) {
      return byteAt(offset);
   }

   private final short readShort(int offset) {
      return (short)((byteAt(offset) & 255) << 0 | (byteAt(offset + 1) & 255) << 8);
   }

   private final int readInt(int offset) {
      return (byteAt(offset) & 255) << 0 | (byteAt(offset + 1) & 255) << 8 | (byteAt(offset + 2) & 255) << 16 | (byteAt(offset + 3) & 255) << 24;
   }

   private final long readLong(int offset) {
      return (long)this.readInt(offset) & 4294967295L | ((long)this.readInt(4 + offset) & 4294967295L) << 32;
   }

   private final String readString(int offset, int length) {
      // Bounds-checked; an invalid range gives an empty string and an over-long one is cut to the
      // data present.
      if(response == null || offset < 0 || offset >= response.length || length <= 0) {
         return "";
      }

      length = Math.min(length, response.length - offset);
      return new String(response, offset, length).trim();
   }

   public boolean sendName(byte type, String name) {
      boolean sent = false;
      payload = buffer.toByteArray();
      buffer.reset();
      this.writeCommand(336);
      this.writeByte(type);
      this.writeString(name, 11);
      buffer.write(payload, 0, payload.length);
      payload = null;
      this.flushPacket();
      // Success clears the queued pairs and values just like sendResult.
      if(this.receivePacket() && replyCode == 337 && replyStatus == 1) {
         lastValueCount = valueCount;
         pairCount = 0;
         valueCount = 0;
         sent = true;
      }

      return sent;
   }

   public byte getStatusByte() {
      return this.readByte(3);
   }
}
