/*
 * Drives the speed-silent activity under Robolectric and checks ringer mode, ring volume, the
 * on-screen status texts and the intents it starts. Each test gets an activity through start(),
 * which follows the package's launch intent. It then acts through view clicks, key events, a built
 * options menu or faked orientation readings. Results are read back from the AudioManager,
 * TextViews, toasts, dialogs and started intents. The static flags on SpeedSilentActivity outlive
 * any one activity, so they are reset before each test, which also registers the orientation
 * sensor that pitch() feeds.
 */
package michael.speedsilent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeedSilentActivityTest {

    /**
     * The application's sensor manager; its shadow both holds the fake sensor and dispatches
     * events to registered listeners.
     */
    private SensorManager sensorManager;
    /**
     * Orientation sensor created by the shadow and used as the source of every faked reading.
     */
    private Sensor orientation;

    /**
     * Static flags persist across tests in one run, so each test starts from the same values. The
     * sensor is added before any launch, so it is already on the shadow manager when the activity
     * starts.
     */
    @Before
    public void resetFlagsAndAddSensor() {
        SpeedSilentActivity.silentToggleButtonFlag = false;
        SpeedSilentActivity.vibrateToggleButtonFlag = false;
        SpeedSilentActivity.isFromFront = true;
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
    }

    /** Starts the app as the launcher does; the README's start command runs this test. */
    @Test
    public void launcherStartsActivity() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof SpeedSilentActivity);
        assertEquals("响铃", text(activity, R.id.state01));
        assertEquals("音量：" + audio(activity).getStreamVolume(AudioManager.STREAM_RING),
                text(activity, R.id.volumnTextView));
        assertEquals("正常", text(activity, R.id.state02));
    }

    @Test
    public void screenSizePicksLayout() throws Exception {
        // Each row holds width dp, height dp and the expected state01 text size in pixels. At mdpi
        // one dp is one pixel, so 240x320 expects 14.
        int[][] sizes = {{240, 320, 14}, {320, 480, 16}, {480, 854, 22}, {720, 1280, 22}};
        for (int[] size : sizes) {
            // New qualifiers apply only to activities built afterwards, so each pass launches a
            // fresh instance.
            RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp-mdpi");
            TextView state = launch().findViewById(R.id.state01);
            // The message, for example "240x320", names the failing size; 0.01 is the float
            // tolerance.
            assertEquals(size[0] + "x" + size[1], size[2], state.getTextSize(), 0.01);
        }
    }

    @Test
    public void radioButtonsSetRingerMode() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.silentButton).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio(activity).getRingerMode());
        assertEquals("静音", text(activity, R.id.state01));
        activity.findViewById(R.id.vibrateButton).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio(activity).getRingerMode());
        assertEquals("震动", text(activity, R.id.state01));
        activity.findViewById(R.id.ringButton).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio(activity).getRingerMode());
        assertEquals("响铃", text(activity, R.id.state01));
    }

    @Test
    public void volumeUpRaisesRingVolumeUntilTop() throws Exception {
        Activity activity = launch();
        // Starting at 5, two raises reach 7, and the test expects a third raise to be refused with
        // a toast, so 7 acts as the ceiling here.
        audio(activity).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        activity.findViewById(R.id.volumnUpButton).performClick();
        assertEquals("音量：6", text(activity, R.id.volumnTextView));
        // A true result from onKeyDown means the activity consumed the key itself.
        assertTrue(key(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("音量：7", text(activity, R.id.volumnTextView));
        assertEquals(7, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        activity.findViewById(R.id.volumnUpButton).performClick();
        assertEquals("已经是最大音量啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(7, audio(activity).getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void volumeDownLowersRingVolumeUnlessSilent() throws Exception {
        Activity activity = launch();
        audio(activity).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        activity.findViewById(R.id.volumnDownButton).performClick();
        assertEquals("音量：4", text(activity, R.id.volumnTextView));
        assertTrue(key(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("音量：3", text(activity, R.id.volumnTextView));
        // The volume is read after switching to silent, so the final check only asserts that
        // lowering was refused, whatever silent did to the volume.
        activity.findViewById(R.id.silentButton).performClick();
        int silentVolume = audio(activity).getStreamVolume(AudioManager.STREAM_RING);
        activity.findViewById(R.id.volumnDownButton).performClick();
        assertEquals("已经是最小音量啦！", ShadowToast.getTextOfLatestToast());
        assertEquals(silentVolume, audio(activity).getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void toggleChoiceDecidesStateAndOutlivesActivity() throws Exception {
        Activity activity = launch();
        ToggleButton silent = activity.findViewById(R.id.silentToggleButton);
        ToggleButton vibrate = activity.findViewById(R.id.vibrateToggleButton);
        silent.performClick();
        assertEquals("静音", text(activity, R.id.state02));
        vibrate.performClick();
        assertFalse(silent.isChecked());
        assertEquals("震动", text(activity, R.id.state02));

        // A second launch is a new instance; the vibrate toggle still being checked shows that the
        // choice is held outside the instance.
        Activity again = launch();
        assertTrue(((ToggleButton) again.findViewById(R.id.vibrateToggleButton)).isChecked());
        assertEquals("震动", text(again, R.id.state02));
        again.findViewById(R.id.vibrateToggleButton).performClick();
        assertEquals("正常", text(again, R.id.state02));
    }

    @Test
    public void faceDownSetsChosenModeOncePerFlip() throws Exception {
        ActivityController<? extends Activity> screen = start();
        Activity activity = screen.get();
        activity.findViewById(R.id.silentToggleButton).performClick();
        // A pitch of -150 counts as face down here and applies the toggled silent mode.
        pitch(-150);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio(activity).getRingerMode());
        assertEquals("静音", text(activity, R.id.state01));

        activity.findViewById(R.id.ringButton).performClick();
        // Still face down, with no upright reading in between, so the earlier manual choice of
        // ring must not be overridden.
        pitch(-160);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio(activity).getRingerMode());
        // Going back to 0 and then face down again is a new flip, which applies silent again.
        pitch(0);
        pitch(-150);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio(activity).getRingerMode());

        // Rotation rebuilds the screen; the toggle turned off there must hold for the next flip.
        screen.recreate();
        // Clicks go to the recreated instance from screen.get(), not to the earlier activity
        // reference.
        screen.get().findViewById(R.id.silentToggleButton).performClick();
        screen.get().findViewById(R.id.ringButton).performClick();
        pitch(0);
        pitch(-150);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio(activity).getRingerMode());
    }

    @Test
    public void confirmBackAndQuitGoHome() throws Exception {
        Activity activity = launch();
        // getNextStartedActivity removes the intent it returns, so each assertHome checks only the
        // intent from the action just before it.
        activity.findViewById(R.id.confirmButton).performClick();
        assertHome(activity);
        assertTrue(key(activity, KeyEvent.KEYCODE_BACK));
        assertHome(activity);
        selectMenuItem(activity, 2);
        assertHome(activity);
    }

    @Test
    public void helpAndAboutDialogsReopenActivity() throws Exception {
        Activity activity = launch();
        // Titles are indexed by menu item id: 0 for help, 1 for about.
        String[] titles = {"使用帮助", "This is a Sample Author's app."};
        for (int item = 0; item < 2; item++) {
            selectMenuItem(activity, item);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(titles[item], shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dialog button's handling is posted to the main looper, so it is idled before the
            // started intent is checked.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SpeedSilentActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Returns the activity after setup has taken it to the resumed, visible state.
     */
    static Activity launch() throws Exception {
        return start().get();
    }

    /**
     * The class comes from the launcher intent the manifest resolves, so tests drive whatever the
     * launcher would start. Callers that need recreate() keep the controller.
     */
    static ActivityController<? extends Activity> start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("michael.speedsilent");
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    static AudioManager audio(Activity activity) {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Builds an ACTION_DOWN event and calls onKeyDown directly, without normal key dispatch.
     */
    static boolean key(Activity activity, int code) {
        return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Orientation values are azimuth, pitch and roll; only pitch varies, and all registered
     * listeners receive the event.
     */
    private void pitch(float degrees) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {0, degrees, 0})
                .setTimestamp(0).build());
    }

    /**
     * Fills a fresh menu through the activity's own onCreateOptionsMenu, then selects by item id.
     */
    private static void selectMenuItem(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
    }

    /**
     * Passes only if the action just before it started an intent with the home category.
     */
    private static void assertHome(Activity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
