package com.dalsanor.eaccuster;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.UUID;

/**
 * Link to the lab's device: connects to the first paired device over the serial-port service,
 * lists each line the device sends and sends the typed text.
 */
public class BluetoothChat extends Activity {

	private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	ArrayAdapter<String> messages;
	EditText txtMessage;
	/**
	 * Set by the connecting thread once the device answers; null until then.
	 */
	volatile BluetoothSocket socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetoothchat);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			Toast.makeText(getApplicationContext(), "Bluetooth is not available or switched off.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		if (devices.isEmpty()) {
			Toast.makeText(getApplicationContext(), "No paired device.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		final BluetoothDevice device = devices.iterator().next();

		messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listView_messages)).setAdapter(messages);
		txtMessage = (EditText) findViewById(R.id.edit_message);
		((Button) findViewById(R.id.button_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndRead(device);
			}
		}).start();
	}

	/**
	 * Runs off the UI thread until the device closes the link or the screen is destroyed.
	 */
	private void connectAndRead(BluetoothDevice device) {
		try {
			BluetoothSocket connecting = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
			connecting.connect();
			socket = connecting;
			BufferedReader reader = new BufferedReader(new InputStreamReader(connecting.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				final String text = line;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						messages.add(text);
					}
				});
			}
		} catch (IOException e) {
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Unable to reach the device.", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	private void send() {
		if (socket == null) {
			Toast.makeText(getApplicationContext(), "Not connected to the device yet.", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			socket.getOutputStream().write((txtMessage.getText().toString() + "\n").getBytes("UTF-8"));
			socket.getOutputStream().flush();
			txtMessage.setText("");
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Unable to reach the device.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
