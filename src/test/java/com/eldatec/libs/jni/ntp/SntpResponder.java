/*
 * Single-shot SNTP server thread for the NTP tests: the constructor binds a free loopback UDP port
 * and starts the thread, and run answers the first packet and then closes the socket.
 */
package com.eldatec.libs.jni.ntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** SNTP server on 127.0.0.1 for tests: answers one request with a clock ahead by aheadMs, then stops. */
public final class SntpResponder extends Thread {
    final DatagramSocket socket;
    final long aheadMs;
    final boolean echoOriginate;

    public SntpResponder(long aheadMs, boolean echoOriginate) throws Exception {
        this.socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // If no request comes within 20 s, receive throws and the thread ends quietly.
        this.socket.setSoTimeout(20000);
        this.aheadMs = aheadMs;
        this.echoOriginate = echoOriginate;
        start();
    }

    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    @Override
    public void run() {
        // try-with-resources closes the socket after the single reply or any failure, and the
        // exception is swallowed.
        try (DatagramSocket s = socket) {
            byte[] b = new byte[48];
            DatagramPacket p = new DatagramPacket(b, b.length);
            s.receive(p);
            byte[] r = new byte[48];
            // First header byte: leap indicator 0, version 3, mode 4 (server); the second byte is
            // stratum 2.
            r[0] = 4 | (3 << 3);
            r[1] = 2;
            if (echoOriginate)
                System.arraycopy(b, 40, r, 24, 8);
            long now = System.currentTimeMillis() + aheadMs;
            // Seconds are shifted from the Unix epoch to NTP's 1900 base, and milliseconds are
            // scaled to a 32-bit fraction; for example, 500 ms gives 2^31.
            long sec = now / 1000 + 2208988800L, frac = ((now % 1000) << 32) / 1000;
            // The same instant is written big-endian as both the receive (32) and transmit (40)
            // timestamps.
            for (int off : new int[]{32, 40})
                for (int i = 0; i < 4; i++) {
                    r[off + i] = (byte) (sec >> (24 - 8 * i));
                    r[off + 4 + i] = (byte) (frac >> (24 - 8 * i));
                }
            s.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
        } catch (Exception ignored) {
        }
    }
}
