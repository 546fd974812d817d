/*
 * Base class for the app's Robolectric tests. In JUnit 4 a superclass's @Before runs before a
 * subclass's, so setUpHost has the permissions, camera, sensors and process lifecycle in place
 * before any test starts an activity. Every activity opened through start stays in controllers
 * until destroy removes it or closeActivities closes it. The choreographer is paused, so time
 * moves only through frames, tick and torchIs, each of which idles the main looper. tap and
 * labelled find views by their exact text, and adsShown counts the interstitial lines logged under
 * the Ads tag.
 */
package com.soltania.ledscroller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's part, played here by Robolectric: the app's permissions granted, a back camera with a
 * flash unit, the orientation, accelerometer and magnetic sensors, a location provider and the
 * process-lifecycle provider. Activities start through start() and are closed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    /**
     * The test application, set at the start of each test and used as the context for intents,
     * services and CameraX.
     */
    Application app;
    /**
     * Activities in the order start opened them; closeActivities closes those still here, so
     * destroy must take its controller out first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With these granted up front, activities skip the permission dialog; a test that wants
        // the request path denies one again before starting, as LaunchTest does with CAMERA.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without these features the package manager reports no camera and no flash, whatever
        // CameraManager lists.
        for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_ANY,
                PackageManager.FEATURE_CAMERA_FLASH}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        // A single camera is described in full here, since CameraX reads these keys when it opens
        // the camera and binds its use cases.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        camera.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        camera.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        camera.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        // Each of the three output formats offers one 640x480 size, so any use case that asks for
        // one of them has exactly one size to choose.
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(640, 480)).addOutputSize(0x23, new Size(640, 480))
                .addOutputSize(0x22, new Size(640, 480)).build());
        // Registered under id "0", this is the only camera CameraX can list, which torchIs relies
        // on when it reads index 0.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        for (int type : new int[]{Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(type));
        }
        // Runs the process lifecycle's initializer, as Android would at app launch, so the
        // process-wide lifecycle follows the activities these tests start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Frames come as the clock moves, as on a device, and not back to back: the scroll never
        // ends.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeActivities() throws Exception {
        // Closing drives each remaining activity through pause, stop and destroy, in the order the
        // activities were started.
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        // Lets the process lifecycle send its delayed ON_PAUSE and ON_STOP, so that the next
        // test's first activity starts the app again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for CameraX's provider to finish shutting down, so the next test's first
        // getInstance builds a new one against that test's camera.
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get();
    }

    <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name a component: an implicit intent has a null component and fails
        // here, and an unknown class throws ClassNotFoundException.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through create, start, postCreate, resume and visible
        // before it returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // The screens lay out in a chain of layout passes before their first scroll pass.
        frames(5);
        return controller.get();
    }

    <T extends Activity> T start(Class<T> type) throws Exception {
        return start(new Intent(app, type));
    }

    /**
     * Stops and destroys a screen that has been left, as Android does once the next one shows.
     */
    void destroy(Activity activity) {
        // Matches by identity; get() throws NoSuchElementException for an activity not opened
        // through start or already destroyed.
        ActivityController<?> controller = controllers.stream().filter(c -> c.get() == activity).findFirst().get();
        controller.pause().stop().destroy();
        // Removing it keeps closeActivities from closing an activity that is already destroyed.
        controllers.remove(controller);
    }

    /**
     * Lets the clock run for that many frames, one frame at a time.
     */
    static void frames(int count) {
        // Each pass idles one frame delay, so frames(5) moves the clock five frame delays in steps
        // and runs everything due on the way; a count of 0 does nothing.
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /**
     * Runs the main looper for one millisecond of the clock: what is due runs, and a frame comes
     * once in about fifteen calls, lifting the barrier that a pending layout puts on the queue.
     */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    /**
     * Idles the main looper, with short sleeps for CameraX's own threads, until the bound camera's
     * torch is in the given state; false if it never gets there.
     */
    boolean torchIs(int state) throws Exception {
        // At most 300 passes, each one millisecond of looper time and 10 ms of real sleep, so it
        // gives up after about 0.3 s of clock time and 3 s of wall time.
        for (int i = 0; i < 300; i++) {
            tick();
            // Fetched on every pass, because the camera list can still be empty while CameraX is
            // starting.
            ProcessCameraProvider provider = ProcessCameraProvider.getInstance(app).get();
            // Null while no camera is listed or the torch has no value yet; either way polling
            // goes on.
            Integer torch = provider.getAvailableCameraInfos().isEmpty() ? null
                    : provider.getAvailableCameraInfos().get(0).getTorchState().getValue();
            // Checking for null first keeps the unboxing in torch == state from throwing.
            if (torch != null && torch == state) {
                return true;
            }
            // The sleep gives CameraX's background threads time to post their results to the main
            // looper, which the next tick then runs.
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Taps the view that shows exactly this label, as a user would.
     */
    static void tap(Activity activity, String label) {
        // performClick calls the click listener directly; the frame after it lets the changes it
        // made lay out.
        labelled(activity, label).performClick();
        frames(1);
    }

    static View labelled(Activity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText collects every view whose text contains the label, ignoring case, so
        // "Start" would also catch "Restart"; the filter keeps only exact matches.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        // get() throws NoSuchElementException when no view shows exactly this label, which fails
        // the test calling it.
        return views.stream().filter(view -> ((TextView) view).getText().toString().equals(label)).findFirst().get();
    }

    /**
     * The view lies whole inside the window, with room to show it, where a user sees and taps it.
     */
    static void assertOnScreen(View view) {
        int[] at = new int[2];
        // The position is in window coordinates, which is what the bounds below compare against.
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // For example, a view 100 wide at x = 400 fails in a 480-wide window, since 400 + 100 =
        // 500 > 480; a view of zero width or height fails as well.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
    }

    static long adsShown() {
        // Robolectric clears ShadowLog between tests, so this counts only the current test's
        // lines; tests compare counts before and after a step.
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("interstitial shown")).count();
    }
}
