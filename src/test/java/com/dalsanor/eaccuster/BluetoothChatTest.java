/*
 * Robolectric tests of the Bluetooth chat screen. One test starts from a dashboard that has a
 * single bonded device and waits until the chat holds a socket. It then feeds one line into the
 * socket's input and checks that the line reaches the message list. Finally it checks that typed
 * text leaves through the socket's output with a trailing newline. The other test checks that,
 * with the adapter switched off, the screen shows a toast and finishes.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.EditText;

import java.io.DataInputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BluetoothChatTest extends AppTestBase {

	@Test
	public void dashboardLinksToTheBondedDevice() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The shadowed default adapter is enabled and reports exactly one bonded device, built
		// from a well-formed MAC string.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));

		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.findViewById(R.id.button_comm).performClick();
		assertEquals("Connecting to Device", ShadowToast.getTextOfLatestToast());
		// The chat is built from the intent the dashboard started, so it receives whatever the
		// dashboard put into that intent.
		BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class, nextStarted(dashboard)).setup().get();

		// One five-second deadline bounds both polling loops; the socket field is filled away from
		// the test thread, so it is polled rather than read once.
		long deadline = System.currentTimeMillis() + 5000;
		while (chat.socket == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		// The newline ends the line; the list entry checked below is expected without it.
		shadowOf(chat.socket).getInputStreamFeeder().write("GLU 98 mg/dL\n".getBytes("UTF-8"));
		while (chat.messages.getCount() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			// Idling the main looper lets UI work posted from the reading side run; without it the
			// message count could stay at zero until the deadline.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("GLU 98 mg/dL", chat.messages.getItem(0));

		((EditText) chat.findViewById(R.id.edit_message)).setText("START");
		chat.findViewById(R.id.button_send).performClick();
		// Six bytes is "START" plus the newline; readFully blocks until all six have been written.
		byte[] sent = new byte[6];
		new DataInputStream(shadowOf(chat.socket).getOutputStreamSink()).readFully(sent);
		assertEquals("START\n", new String(sent, "UTF-8"));
	}

	@Test
	public void bluetoothOffSaysSoAndCloses() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

		BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class).setup().get();

		assertEquals("Bluetooth is not available or switched off.", ShadowToast.getTextOfLatestToast());
		assertTrue(chat.isFinishing());
	}
}
