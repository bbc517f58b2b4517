package com.eldatec.libs.jni.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SntpClientTest {
    @Test
    public void offsetIsTheServerClockMinusTheLocalOne() throws Exception {
        SntpResponder server = new SntpResponder(10000, true);
        SntpClient client = new SntpClient();
        assertTrue(client.requestTime(server.address(), 10000));
        assertEquals(10000, client.getClockOffset(), 200);
    }

    @Test
    public void replyToAnotherRequestOrNoReplyFails() throws Exception {
        assertFalse(new SntpClient().requestTime(new SntpResponder(0, false).address(), 2000));
        SntpResponder silent = new SntpResponder(0, true);
        silent.socket.close();
        assertFalse(new SntpClient().requestTime(silent.address(), 300));
    }
}
