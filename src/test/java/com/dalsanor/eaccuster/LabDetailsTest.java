/*
 * Robolectric tests of the lab details screen. Saving a filled form stores the lab locally,
 * uploads it to the test service with the operator's email and opens the dashboard. A later save
 * from a fresh screen updates the same local row. With the service stopped, the lab is still
 * stored locally and a toast reports the failed upload. Picking an image copies it byte for byte
 * into a newly created pictures folder and shows it.
 */
package com.dalsanor.eaccuster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalsanor.eaccuster.bo.LabDetailBO;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LabDetailsTest extends AppTestBase {

	/**
	 * The field order here is the order of fill's arguments and of form's result: name, address,
	 * lab ID, phone, footer.
	 */
	private static final int[] FORM = {R.id.lname_name, R.id.ladd_add, R.id.lname_id, R.id.lphone_edit, R.id.lfooter_edit};

	/**
	 * Needs at least as many values as FORM has fields; fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static LabDetails fill(String... values) {
		LabDetails activity = Robolectric.buildActivity(LabDetails.class).setup().get();
		for (int i = 0; i < FORM.length; i++) {
			((EditText) activity.findViewById(FORM[i])).setText(values[i]);
		}
		return activity;
	}

	private static String[] form(LabDetails activity) {
		String[] values = new String[FORM.length];
		for (int i = 0; i < FORM.length; i++) {
			values[i] = ((EditText) activity.findViewById(FORM[i])).getText().toString();
		}
		return values;
	}

	/**
	 * Looks up the service's Lab records whose NAME matches, fails with the lab's name if there
	 * are none, and returns the first one.
	 */
	private static JSONObject serverLab(String name) throws Exception {
		List<JSONObject> labs = served("Lab", "NAME", name);
		assertFalse("no lab " + name, labs.isEmpty());
		return labs.get(0);
	}

	@Test
	public void savingInsertsThenUpdatesTheLabUploadsItAndOpensDashboard() throws Exception {
		login();
		LabDetails first = fill("Lab Insert Ltd", "1 Test Road", "L-100", "0100-200", "Thank you");

		first.saveLabDetails(null);
		// Runs the background work, including the upload, before anything is checked.
		runBackground();

		LabDetailBO lab = db.getLab();
		assertEquals("Lab Insert Ltd", lab.name);
		assertEquals("L-100", lab.labno);
		JSONObject uploaded = serverLab("Lab Insert Ltd");
		assertEquals("L-100", uploaded.getString("LABID"));
		assertEquals("1 Test Road", uploaded.getString("ADDRESS"));
		assertEquals("0100-200", uploaded.getString("MOBILE"));
		// EMAILID is not a form field; it carries the logged-in OPERATOR.
		assertEquals(OPERATOR, uploaded.getString("EMAILID"));
		assertOpened(Dashboard.class, first);

		LabDetails second = Robolectric.buildActivity(LabDetails.class).setup().get();
		// A fresh screen opens already showing every saved value, in FORM order.
		assertArrayEquals(new String[] {"Lab Insert Ltd", "1 Test Road", "L-100", "0100-200", "Thank you"}, form(second));
		((EditText) second.findViewById(R.id.lname_name)).setText("Lab Update Ltd");
		second.saveLabDetails(null);
		runBackground();

		// An unchanged pkey shows that the second save updated the row instead of inserting a new
		// one; the server copy keeps LABID L-100 under the new name.
		assertEquals(lab.pkey, db.getLab().pkey);
		assertEquals("Lab Update Ltd", db.getLab().name);
		assertEquals("L-100", serverLab("Lab Update Ltd").getString("LABID"));
		assertOpened(Dashboard.class, second);
	}

	@Test
	public void aLabTheServerCouldNotBeReachedForIsReportedNotUploaded() throws Exception {
		login();
		LabDetails activity = fill("Lab Offline Ltd", "2 Test Road", "L-200", "0100-300", "");
		// The service is stopped before the save, so the upload cannot reach it.
		service.stop();
		service = null;

		activity.saveLabDetails(null);
		runBackground();

		// The local save still succeeds, and the dashboard still opens after the failure toast.
		assertEquals("Lab Offline Ltd", db.getLab().name);
		assertEquals("The lab could not be saved on the server.", ShadowToast.getTextOfLatestToast());
		assertOpened(Dashboard.class, activity);
	}

	@Test
	public void pickedLogoIsCopiedIntoANewEAccusterFolderAndShown() throws Exception {
		// The 64 given for the picked image is the width checked on the shown bitmap at the end.
		File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"), 64);
		File logo = new File(eAccusterPictures(), "IMG_LABLOGO.jpg");
		// The folder must not exist yet, so the copy itself has to create it.
		assertFalse(eAccusterPictures().exists());
		LabDetails activity = Robolectric.buildActivity(LabDetails.class).setup().get();

		pickLogo(activity, picked.getPath());

		// The copy must match the picked file byte for byte.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(logo.toPath()));
		ImageView shown = activity.findViewById(R.id.imageView_logo);
		assertEquals(64, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}
}
