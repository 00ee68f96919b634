package com.dalsanor.eaccuster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalsanor.eaccuster.bo.LoginBO;
import com.dalsanor.eaccuster.helper.DatabaseHandler;

import java.net.URL;

import labservice.LabWebService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the job tests: the stand-in web service on the port that R.string.serviceurl
 * names (one for the whole run, so its state carries over between tests), and AsyncTasks on an
 * executor that the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String OPERATOR = "operator@pathlab.example";
	static LabWebService service;
	PausedExecutorService background;
	DatabaseHandler db;

	@Before
	public void setUpHost() throws Exception {
		if (service == null) {
			service = LabWebService.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.serviceurl)).getPort());
		}
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/** Stores the operator's login, as MainActivity does after the service accepted it. */
	void login() {
		LoginBO login = new LoginBO();
		login.emailid = OPERATOR;
		login.username = OPERATOR;
		db.addLoginDetails(login);
	}

	/** Runs the AsyncTasks started so far, then what they posted to the UI thread. */
	void runBackground() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
