/*
 * Queries a time server over UDP port 123, using NtpMessage to build the request and parse the
 * reply. Each public method sends one request through receiveServerData, which stamps the transmit
 * time just before sending and then waits for the answer. The reply is either printed with delay
 * and offset figures, returned as milliseconds, or returned as a Date.
 */
package ch.spf.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.Date;

public class SntpClient {

    public static void querryNtpServer(String host, int timeOut) throws IOException {
        byte[] data = receiveServerData(host, timeOut);
        // seconds between 1900 (NTP epoch) and 1970 (Java epoch) are added
        double destinationTimestamp = (System.currentTimeMillis()/1000.0) + 2208988800.0;
        // Process response
        NtpMessage msg = new NtpMessage(data);

        // Delay is the total local elapsed time minus the time the server held the request, all in
        // seconds since 1900.
        double roundTripDelay = (destinationTimestamp-msg.originateTimestamp) - (msg.transmitTimestamp-msg.receiveTimestamp);
        // Example: originate 100, receive 105, transmit 105 and destination 102 give a delay of 2
        // and an offset of (5 + 3) / 2 = 4 seconds.
        double localClockOffset = ((msg.receiveTimestamp - msg.originateTimestamp) + (msg.transmitTimestamp - destinationTimestamp))/2;

        // Display response
        System.out.println("NTP server: " + host);
        System.out.println(msg.toString());

        System.out.println("Dest. timestamp:     " + NtpMessage.timestampToString(destinationTimestamp));
        // Seconds are scaled by 1000 to be shown as milliseconds with two decimals.
        System.out.println("Round-trip delay: " + new DecimalFormat("0.00").format(roundTripDelay*1000)+ " ms");
        System.out.println("Local clock offset: " + new DecimalFormat("0.00").format(localClockOffset*1000) + " ms");
    }

    public static long getCurrentTimeInMilliseconds(String host, int timeOut) throws IOException {
        byte[] data = receiveServerData(host, timeOut);
        NtpMessage msg = new NtpMessage(data);           
        // The server time from the message is returned as is, with no correction for network
        // delay.
        return msg.getServerTimeUTC();
    }

    public static Date getCurrentDateTime(String host, int timeOut) throws IOException {
        byte[] data = receiveServerData(host, timeOut);
        NtpMessage msg = new NtpMessage(data);           
        return msg.getServerDateTime();
    }

    private static byte[] receiveServerData(String host, int timeOut) throws IOException { 
        DatagramSocket socket = new DatagramSocket();
        InetAddress address = InetAddress.getByName(host);
        byte[] buffer = (new NtpMessage()).toByteArray();
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, 123);
        
        // Set the transmit timestamp *just* before sending the packet
        NtpMessage.encodeTimestamp(packet.getData(), 40, (System.currentTimeMillis()/1000.0) + 2208988800.0);

        socket.send(packet);

        // Get response
        socket.setSoTimeout(timeOut);
        // The request buffer is reused for the reply, so the returned array is that same buffer,
        // overwritten by the server's data.
        packet = new DatagramPacket(buffer, buffer.length);
        // This blocks until a reply arrives, or throws a SocketTimeoutException after timeOut
        // milliseconds.
        socket.receive(packet);

        byte[] data = packet.getData();

        // Clean-up
        socket.close();

        return data;
    }
}
