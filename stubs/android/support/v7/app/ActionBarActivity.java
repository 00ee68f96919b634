package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActionBarActivity, which MainActivity extends. The
 * appcompat-v7 versions whose ActionBarActivity kept the framework action bar are not served, and
 * the served one needs a Theme.AppCompat that turns that bar off, so getActionBar() would be null.
 * This plain Activity keeps the framework action bar of the app's theme.
 */
public class ActionBarActivity extends Activity {
}
