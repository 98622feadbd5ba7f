/*
 * Finds servers on the local network by UDP broadcast. startDiscovery runs a task on a new thread.
 * The task sends a fixed request to port 42016 on each up, non-loopback interface address that has
 * a broadcast address, then reads replies until a receive fails or times out. Each reply is parsed
 * as JSON into ServerIP, and replies whose identifier matches one of two accepted values are
 * passed to onIpFound and collected. The collected list then goes to onCompleted. Both callbacks
 * run on the discovery thread, not the UI thread.
 */
package vn.com.cyretro.qlnhcom.common;

import android.util.Log;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.ServerIP;

public class CashierFinder {

    public interface OnCompletedListener {
        void onIpFound(ServerIP serverIp);

        void onCompleted(List<ServerIP> serverIps);
    }


    /**
     * Each call opens its own socket on its own thread, so overlapping discoveries do not share
     * results.
     */
    public void startDiscovery(OnCompletedListener onCompletedListener) {
        ServerDiscoveryTask discoveryTask = new ServerDiscoveryTask(onCompletedListener);
        new Thread(discoveryTask).start();
    }

    class ServerDiscoveryTask implements Runnable
    {
        OnCompletedListener listener;
        public ServerDiscoveryTask(OnCompletedListener listener)
        {
            this.listener = listener;
        }
        @Override
        public void run()
        {
            DatagramSocket socket = null;

            try
            {

                //Open a random port to send the package
                socket = new DatagramSocket();
                // A receive waits at most 3000 ms. Each reply starts a new wait, so discovery ends
                // 3 seconds after the last reply, not 3 seconds after the start.
                socket.setSoTimeout(3000);
                // Sending to a broadcast address needs this option on the socket.
                socket.setBroadcast(true);
                long startTime = Calendar.getInstance().getTimeInMillis();
                byte[] sendData = "CUKCUK_CLIENT".getBytes();

                Enumeration<NetworkInterface> interfaces =
                        NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();

                    if (networkInterface.isLoopback())
                        continue;    // Don't want to broadcast to the loopback interface
                    if (!networkInterface.isUp())
                        continue;    // Skip interfaces that are down
                    for (InterfaceAddress interfaceAddress :
                            networkInterface.getInterfaceAddresses()) {
                        // Addresses without a broadcast address, such as IPv6 ones for which
                        // getBroadcast returns null, are skipped.
                        InetAddress broadcast = interfaceAddress.getBroadcast();
                        if (broadcast == null) {
                            continue;
                        }

                        // A send failure on one address is only logged, so the remaining
                        // interfaces are still tried.
                        try {
                            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, broadcast, 42016);
                            socket.send(sendPacket);
                        } catch (Exception e) {
                            Log.i("ip-finder", "got exception when broadcast= " + e.toString() + " in " + networkInterface.toString());
                        }

                    }
                }
                Log.i("ip-finder", "broadcast completed, waiting for responses");
                List<ServerIP> serverIpList = new ArrayList<>();
                while (true)
                {
                    try
                    {
                        // A fresh zeroed 1024-byte buffer is used for each reply, and anything
                        // longer is cut off.
                        byte[] receiveData = new byte[1024];
                        //Wait for a response from the server
                        DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                        socket.receive(receivePacket);
                        //We have a response
                        String sData = new String(receivePacket.getData());
                        sData = sData.trim();
                        Log.d("LogMessage",sData);
                        if (!sData.isEmpty())
                        {
                            try
                            {
                                Gson gson = new Gson();
                                ServerIP ipResult = gson.fromJson(sData, ServerIP.class);
                                // The match ignores case. A reply without an identifier throws
                                // inside this try and is silently skipped.
                                if (ipResult != null && (ipResult.getServerIdentifier().equalsIgnoreCase("CUKCUK_SERVER")
                                        || ipResult.getServerIdentifier().equalsIgnoreCase("CUKCUK_ENTERPRISE")))
                                {
                                    String serverAddress = receivePacket.getAddress().getHostAddress();
                                    int serverPort = receivePacket.getPort();
                                    // Replies are only collected and reported when a listener was
                                    // given.
                                    if (listener != null) {
                                        serverIpList.add(ipResult);
                                        listener.onIpFound(ipResult);
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                // Ignore responses that cannot be parsed
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // The timeout, like any other receive failure, ends the wait and delivers
                        // whatever has been collected.
                        long endTime = Calendar.getInstance().getTimeInMillis();
                        Log.i("ip-finder", "execution time= " + (endTime - startTime));
                        if (listener != null) {
                            listener.onCompleted(serverIpList);
                        }
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
                // A failure before the receive loop, such as opening the socket or listing
                // interfaces, reports an empty list.
                Log.i("ip-finder", "got exception when broadcast= " + ex.toString());
                if (listener != null) {
                    listener.onCompleted(new ArrayList<ServerIP>());
                }
            } finally {
                // The socket is closed on every exit path, including after the listener callbacks.
                if (socket != null)
                    socket.close();
            }
        }
    }

}
