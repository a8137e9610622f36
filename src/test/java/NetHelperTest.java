/*
 * Exercises NetHelper's text formatting, splitting and replacing, its reading of length-prefixed
 * byte blocks, its SMS purchase path and the JsonParser, after one shared device set-up. The SMS
 * test calls SessionTest.waitForMessage, so it shares the static MessageBox.focus with the session
 * tests and expects it to be null once the box is closed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class NetHelperTest {
    @BeforeClass
    public static void device() {
        Device.setUp();
    }

    @Test
    public void smsPurchaseEndsUnpaidWithItsMessageUntilOk() throws Exception {
        // In this environment the send is expected to fail, so the test waits for the failure
        // message box and never sees a payment.
        NetHelper.sendSms("MUA 1", (short) 8785);
        SessionTest.waitForMessage();
        assertEquals("G\u1eedi tin nh\u1eafn th\u1ea5t b\u1ea1i", MessageBox.focus.content);
        // Key code -5 is pressed and released, and the box is expected to be gone only after the
        // following frame has run.
        GameCanvas.instance.keyPressed(-5);
        GameCanvas.instance.keyReleased(-5);
        ClientUi.frame();
        assertNull(MessageBox.focus);
    }

    @Test
    public void formatTimeAndNumber() {
        // Below an hour the result is minutes and seconds, so 59 gives 00:59 and 60 gives 01:00.
        assertEquals("00:59", NetHelper.formatTime(59));
        assertEquals("01:00", NetHelper.formatTime(60));
        // 3660 s is 1 h and 1 min, giving "1h1'"; 93600 s is 26 h, which is 1 day and 2 h, giving
        // "1d2h".
        assertEquals("1h1'", NetHelper.formatTime(3660));
        assertEquals("1d2h", NetHelper.formatTime(93600));
        assertEquals("", NetHelper.formatNumber(""));
        assertEquals("123", NetHelper.formatNumber("123"));
        // Digits are grouped in threes from the right with dots, and the minus sign stays outside
        // the groups, so "-1000" gives "-1.000".
        assertEquals("1.234.567", NetHelper.formatNumber("1234567"));
        assertEquals("-1.000", NetHelper.formatNumber("-1000"));
    }

    @Test
    public void splitAndReplaceKeepSeparatorsAtTheEnds() {
        // Empty fields are kept at both ends, so ",a,b," gives four parts; a string with no
        // separator comes back whole as a single element.
        assertArrayEquals(new String[] {"", "a", "b", ""}, NetHelper.split(",a,b,", ","));
        assertArrayEquals(new String[] {"a:b"}, NetHelper.split("a:b", ","));
        assertEquals("-a-b-", NetHelper.replace(",a,b,", ",", "-"));
        assertEquals("ab", NetHelper.replace("ab", ",", "-"));
    }

    @Test
    public void readBytesReadsTheWholeBlock() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(3);
        out.write(new byte[] {7, 8, 9});
        // The block is an int length of 3 followed by those three bytes, and readBytes is expected
        // to return only the bytes after the length.
        final byte[] block = buffer.toByteArray();
        // A socket stream may hand over the bytes a few at a time.
        InputStream trickle = new InputStream() {
            int pos;

            public int read() {
                return pos < block.length ? block[pos++] & 0xff : -1;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                // Each bulk read hands over at most one byte, so the test passes only if readBytes
                // keeps reading until all three bytes have arrived.
                return len == 0 ? 0 : super.read(b, off, 1);
            }
        };
        assertArrayEquals(new byte[] {7, 8, 9}, NetHelper.readBytes(new DataInputStream(trickle)));
        // The same bytes wrapped in a Message of type 1 must give the same result as the stream
        // overload.
        assertArrayEquals(new byte[] {7, 8, 9}, NetHelper.readBytes(new Message((byte) 1, block)));
    }

    @Test
    public void jsonParserReadsObjects() {
        JsonParser parser = new JsonParser();
        Hashtable object = parser.parseObject(
                "{\"name\": \"An, Bình\", \"at\": \"10:30\", \"pos\": {\"x\": \"1\", \"y\": \"2\"}, \"tags\": [\"x\", \"y\"]}");
        assertEquals("An, Bình", object.get("name"));
        assertEquals("10:30", object.get("at"));
        assertEquals("2", ((Hashtable) object.get("pos")).get("y"));
        Vector tags = (Vector) object.get("tags");
        assertEquals(2, tags.size());
        assertEquals("y", tags.elementAt(1));
        Vector array = parser.parseArray("[\"a\", \"b\"]");
        assertEquals(2, array.size());
        assertEquals("b", array.elementAt(1));
        assertTrue(parser.parseObject("{}").isEmpty());
        try {
            // A top-level array passed to parseObject must throw with the message "Invalid JSON
            // format".
            parser.parseObject("[1]");
            fail();
        } catch (Exception e) {
            assertEquals("Invalid JSON format", e.getMessage());
        }
    }
}
