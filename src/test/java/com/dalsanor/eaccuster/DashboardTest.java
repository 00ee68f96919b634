/*
 * Robolectric tests of the dashboard: its buttons start the data-management, patient and device
 * screens, sync only shows a toast, and the About menu item opens About.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

	/**
	 * Builds a fresh dashboard through setup(), so onCreate and the later lifecycle steps have
	 * run.
	 */
	private Dashboard open() {
		return Robolectric.buildActivity(Dashboard.class).setup().get();
	}

	@Test
	public void buttonsOpenDataManagementAndTheDevice() {
		Dashboard activity = open();
		activity.findViewById(R.id.button_dmgmt).performClick();
		assertOpened(DataManagement.class, activity);

		// The device button both toasts and starts the chat screen.
		activity.findViewById(R.id.button_comm).performClick();
		assertEquals("Connecting to Device", ShadowToast.getTextOfLatestToast());
		assertOpened(BluetoothChat.class, activity);
	}

	@Test
	public void syncShowsItIsInProgress() {
		Dashboard activity = open();
		activity.findViewById(R.id.button_sync).performClick();
		assertEquals("Sync In Progress..", ShadowToast.getTextOfLatestToast());
		// Sync starts no screen at all.
		assertNull(nextStarted(activity));
	}

	@Test
	public void menuOpensAbout() {
		Dashboard activity = open();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
		assertOpened(About.class, activity);
	}
}
