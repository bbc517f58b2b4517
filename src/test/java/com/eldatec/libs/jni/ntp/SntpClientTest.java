/*
 * Checks that SntpClient.requestTime returns false both for a reply that does not echo the
 * request's timestamp and when no reply arrives before the timeout.
 */
package com.eldatec.libs.jni.ntp;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SntpClientTest {
    @Test
    public void replyToAnotherRequestOrNoReplyFails() throws Exception {
        assertFalse(new SntpClient().requestTime(new SntpResponder(0, false).address(), 2000));
        SntpResponder silent = new SntpResponder(0, true);
        silent.socket.close();
        assertFalse(new SntpClient().requestTime(silent.address(), 300));
    }
}
