/*
 * Drives local multiplayer through FrameworkHelper's static connector calls and checks the engine
 * native calls each step causes, read back from TestApp as tab-joined argument strings. Each test
 * opens a connector with connectorInit and ends with connectorClose. Bluetooth runs on Robolectric
 * shadows, with the system broadcasts sent by the test itself. Wi-Fi pairs the helper's connector
 * with a second WifiConnector or raw sockets on loopback. Results arrive later than the calls that
 * cause them, so the tests poll instead of asserting at once.
 */
package com.alritra.framework.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import com.alritra.framework.connect.wifi.WifiConnector;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.alritra.testing.TestApp;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * Local multiplayer through FrameworkHelper's connector calls, as the engine makes them. Wi-Fi runs
 * on loopback: the other player's device is a second WifiConnector in this run. Discovery over the
 * multicast group is not run (its setting points at this machine).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectorJobsTest {
    private GameActivity game;

    @Before
    public void start() {
        game = TestApp.startGame();
    }

    /** Waits for a call of the engine native name whose tab-joined arguments are args. */
    private static boolean heard(String name, String args) {
        // Up to 200 polls with a 50 ms TestApp.await between them, about 10 s, before giving up.
        for (int i = 0; i < 200; i++) {
            if (TestApp.nativeCalls(name).contains(args)) return true;
            TestApp.await("none", 50);
        }
        return false;
    }

    private static boolean heardEnding(String name, String end) {
        for (int i = 0; i < 200; i++) {
            // Matches only the tail, so the leading name and address fields need not be spelled
            // out.
            for (String call : TestApp.nativeCalls(name)) {
                if (call.endsWith(end)) return true;
            }
            TestApp.await("none", 50);
        }
        return false;
    }

    /** Whether port can be bound within 5 s: a socket closed under a blocked accept lets go of it when accept returns. */
    private static boolean portFreed(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                // Binding and closing at once only probes the port. The bind throws IOException
                // while another socket still holds it.
                new ServerSocket(port).close();
                return true;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        return false;
    }

    @Test
    public void bluetoothConnectorStartsItsServerAndDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        adapter.setName("Phone");
        FrameworkHelper.connectorInit("bt");
        assertTrue(heard("nativeConnectorDeviceOpened", "1"));
        FrameworkHelper.connectorStartServer(1);
        // Starting the server puts a TY_ prefix on the adapter name.
        assertEquals("TY_Phone", adapter.getName());

        FrameworkHelper.connectorStartSearch();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice peer = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The found peer carries the same prefix. The report below expects its address, a tab, and
        // the name with the prefix removed.
        shadowOf(peer).setName("TY_Peer");
        game.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        assertTrue(heard("nativeConnectorServerFound", "00:11:22:33:44:55\tPeer"));
        // The end of discovery is signalled only by this broadcast, which the test sends itself.
        game.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertTrue(heard("nativeConnectorDeviceSearchEnd", ""));
        FrameworkHelper.connectorClose();
    }

    @Test
    public void connectingWhereNothingListensReportsAnError() {
        FrameworkHelper.connectorInit("wifi");
        FrameworkHelper.connectorConnectServer("127.0.0.1");
        assertTrue(heard("nativeConnectorError", "2\tconnect failed: 127.0.0.1"));
        FrameworkHelper.connectorClose();
    }

    @Test
    public void wifiPlayersConnectExchangeMessagesAndDisconnect() throws Exception {
        FrameworkHelper.connectorInit("wifi");
        assertTrue(heard("nativeConnectorDeviceOpened", "1"));
        WifiConnector other = new WifiConnector(game);
        other.init(null, "other");
        other.startServer(true);
        // Half a second for the other connector's server to be listening before the connect.
        Thread.sleep(500);

        FrameworkHelper.connectorConnectServer("127.0.0.1");
        // false marks the side that connected. The check below expects true from the side that
        // accepted.
        assertTrue(heard("nativeConnectorDeviceConnect", "127.0.0.1\t127.0.0.1\tfalse\t1"));
        assertTrue(heardEnding("nativeConnectorDeviceConnect", "\ttrue\t1")); // the other side accepted
        other.send("hello", null);
        assertTrue(heard("nativeConnectorMessageReceived", "127.0.0.1\t127.0.0.1\thello\t1"));
        FrameworkHelper.connectorSendMsg("127.0.0.1", "hi");
        // heardEnding, because the sender fields come from the other connector.
        assertTrue(heardEnding("nativeConnectorMessageReceived", "\thi\t1"));

        FrameworkHelper.connectorCloseConnection();
        assertTrue(heard("nativeConnectorDeviceDisconnect", "127.0.0.1\t127.0.0.1"));
        FrameworkHelper.connectorClose();
        other.close();
    }

    @Test
    public void aWifiPlayerCanSendAsSoonAsItHearsItIsConnected() throws Exception {
        FrameworkHelper.connectorInit("wifi");
        FrameworkHelper.connectorStartServer(1);
        Thread.sleep(500);
        final WifiConnector player = new WifiConnector(game);
        // The listener is set before init and sends from inside onDeviceConnect. A message sent
        // the moment the connection is reported must still reach the host.
        player.connectorListener = new ConnectorListenerImpl() {
            @Override
            public void onDeviceConnect(String name, String addr, boolean isCreator, boolean success) {
                player.send("hello", null);
            }
        };
        player.init(null, "player");
        player.connectServer("127.0.0.1");
        assertTrue(heardEnding("nativeConnectorMessageReceived", "\thello\t1"));
        player.close();
        FrameworkHelper.connectorClose();
    }

    @Test
    public void wifiHostHearsAPlayerLeaveAndItsCloseFreesThePlayersAndThePort() throws Exception {
        FrameworkHelper.connectorInit("wifi");
        FrameworkHelper.connectorStartServer(1);
        Thread.sleep(500);
        // A raw socket on the host's port is enough to count as a player joining.
        Socket leaver = new Socket("127.0.0.1", WifiConnector.SOCKET_PORT);
        assertTrue(heardEnding("nativeConnectorDeviceConnect", "\ttrue\t1"));
        leaver.close();
        // The second field is the host name the leaver's socket resolves for its remote address.
        assertTrue(heard("nativeConnectorDeviceDisconnect", "127.0.0.1\t" + leaver.getInetAddress().getHostName()));
        // Sending with an empty address after the only player has left must return without
        // throwing.
        FrameworkHelper.connectorSendMsg("", "still here");

        // Counts the connects so far, then waits up to about 5 s for the stayer's connect to raise
        // the count.
        int connects = TestApp.nativeCalls("nativeConnectorDeviceConnect").size();
        Socket stayer = new Socket("127.0.0.1", WifiConnector.SOCKET_PORT);
        // The timeout keeps the read below from blocking forever if the host never closes its end.
        stayer.setSoTimeout(5000);
        for (int i = 0; i < 100 && TestApp.nativeCalls("nativeConnectorDeviceConnect").size() == connects; i++) {
            TestApp.await("none", 50);
        }
        FrameworkHelper.connectorCloseConnection();
        // -1 means the host closed the stayer's connection on connectorCloseConnection.
        assertEquals(-1, stayer.getInputStream().read());
        stayer.close();
        // The listening port must be bindable again, so closing the connection must also have
        // released the server socket.
        assertTrue(portFreed(WifiConnector.SOCKET_PORT));
        FrameworkHelper.connectorClose();
    }
}
