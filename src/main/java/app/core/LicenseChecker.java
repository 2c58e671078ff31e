/*
 * Checks a license over a raw socket. check sends one fixed 204-byte request holding a device
 * identifier and a product code, then reads an 8-byte reply and maps its return code to one of the
 * STATE constants in state. Only a call made from STATE_IDLE contacts the server. Multi-byte
 * fields are little-endian, written and read with writeShort and readShort.
 */
package app.core;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.midlet.MIDlet;

public class LicenseChecker {
    public String url = "http://license.example/purchase.php";

    public final int STATE_IDLE = -100;
    public final int STATE_BUSY = -5;
    public final int STATE_IO_ERROR = -4;
    public final int STATE_INVALID = -3;
    public final int STATE_SECURITY_ERROR = -2;
    public final int STATE_UNKNOWN = -1;
    public final int STATE_VALID = 0;
    public final int STATE_RETRY = 1;

    String host = "license.example";
    String port = "8093";

    public int state;
    public int retryCount;

    public StreamConnection connection;
    public MIDlet midlet;

    String imei;
    String productCode;
    public String progressText = "Validating License...";
    public String invalidText = "Your subscription is not valid. Please check your account status. ||1.Exit ";
    public String retryText = "Can not check your account status. ||1.Retry   2.Exit ";
    public boolean licensed;


    public LicenseChecker(String imei, String productCode, MIDlet midlet) {
        this.state = STATE_IDLE;
        this.retryCount = 0;
        this.midlet = midlet;
        this.licensed = false;
        this.imei = imei;
        this.productCode = productCode;
    }

    public void check() {
        // Any state other than idle, including a finished result, leaves the result behind and
        // only sets STATE_BUSY.
        if (this.state != STATE_IDLE) {
            this.state = STATE_BUSY;
        } else {
            try {
                if (sendRequest()) {
                    this.state = readResponse();
                } else {
                    this.state = STATE_INVALID;
                }
            } catch (SecurityException e) {
                this.state = STATE_SECURITY_ERROR;
            } catch (Exception e) {
                this.state = STATE_INVALID;
                System.out.println("--------------err:" + e);
            }
        }
    }

    /**
     * writeShort(buf, 0x9001) sets buf[0] = 0x01 and buf[1] = 0x90; readShort reverses this.
     */
    public void writeShort(byte[] buf, int s) {
        buf[0] = (byte) (s & 0x00FF);
        buf[1] = (byte) ((s >> 8) & 0x00FF);
    }

    public int readShort(byte[] buf) {
        final int s = ((buf[1] & 0xFF) << 8) | (buf[0] & 0xFF);
        return s;
    }

    public boolean sendRequest()
            throws Exception {

        // The third argument asks for timeout exceptions on the connection.
        connection = (StreamConnection) Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);

        OutputStream os = ((OutputConnection) connection).openOutputStream();

        final byte len[] = new byte[2];
        final byte msgId[] = new byte[2];
        final byte imei[] = new byte[100];
        final byte pcode[] = new byte[100];

        // 2 + 2 + 100 + 100 = 204 bytes; the length field counts the whole message, itself
        // included.
        final int msgSize = len.length + msgId.length + imei.length + pcode.length;

        writeShort(len, msgSize);
        writeShort(msgId, 0x9001);
        // Identifiers are copied into zero-filled 100-byte fields; longer ones throw.
        System.arraycopy(this.imei.getBytes(), 0, imei, 0, this.imei.length());
        System.arraycopy(this.productCode.getBytes(), 0, pcode, 0, this.productCode.length());

        final byte[] msg = new byte[msgSize];
        System.arraycopy(len, 0, msg, 0, len.length);
        System.arraycopy(msgId, 0, msg, len.length, msgId.length);
        System.arraycopy(imei, 0, msg, len.length + msgId.length, imei.length);
        System.arraycopy(pcode, 0, msg, len.length + msgId.length + imei.length, pcode.length);

        os.write(msg);
        os.flush();

        return true;
    }

    public int readResponse() {
        try {

            InputStream is = ((InputConnection) connection).openInputStream();

            byte[] readResultBuf = new byte[1024];
            int counterBuf = 0, readResult;

            // Reply layout: bytes 2..3 hold the message id, which must be 0x9002, and bytes 4..7
            // hold a little-endian 32-bit return code.
            readResult = is.read(readResultBuf, 0, 8);
            if (readResult < 0) return STATE_INVALID;

            {
                final byte tmp[] = new byte[2];

                System.arraycopy(readResultBuf, 0, tmp, 0, 2);
                System.arraycopy(readResultBuf, 2, tmp, 0, 2);

                final int msgId = readShort(tmp);
                if (msgId != 0x9002) return STATE_INVALID;
            }

            int retCode = 0;
            {
                final byte tmp[] = new byte[4];
                System.arraycopy(readResultBuf, 4, tmp, 0, 4);

                // Example: bytes 01 00 00 00 give 1, which maps to STATE_RETRY; FF FF FF FF give
                // -1, which maps to STATE_UNKNOWN.
                retCode = ((tmp[3] & 0xFF) << 24) | ((tmp[2] & 0xFF) << 16) | ((tmp[1] & 0xFF) << 8) |
                        (tmp[0] & 0xFF);
            }

            switch (retCode) {
                case 0x00000000:
                    return STATE_VALID;
                case 0x00000001:
                    return STATE_RETRY;
                case 0xFFFFFFFF:
                    return STATE_UNKNOWN;
                default:
                    return STATE_INVALID;
            }

        } catch (Exception e) {
            return STATE_INVALID;
        }
    }
}
