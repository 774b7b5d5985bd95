package com.garritor.quickmatch51.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The program as a user meets it: started from the launcher, MainActivity kept running (it is
 * singleTask, so intents for it reach the running one through onNewIntent), and the services the
 * screens start run as Android would run them.
 */
public final class App {

    private final ActivityController<MainActivity> main;
    private final Map<String, Service> services = new LinkedHashMap<>();

    private App(ActivityController<MainActivity> main) {
        this.main = main;
    }

    /**
     * Resolves the launcher from the manifest and starts it, on a device whose user has allowed
     * the permissions the app asks for.
     */
    public static App start() {
        // With these granted up front, the app's permission checks pass and no request dialog
        // stops a screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        App app = new App(Robolectric.buildActivity(MainActivity.class, launch).setup());
        Screen.settle();
        return app;
    }

    public MainActivity main() {
        return main.get();
    }

    /**
     * Follows the screen the activity started last: MainActivity gets the intent on its running
     * instance, any other screen is launched. Null when nothing was started.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // An intent without a component is not for MainActivity and goes to Screen.launch.
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            main.newIntent(intent);
            Screen.settle();
            return (T) main.get();
        }
        return Screen.launch(intent);
    }

    /** Taps the tab, logs in on the login screen it opens and returns to MainActivity. */
    public void logInFrom(int tabId, String phone, String password) {
        Screen.click(main(), tabId);
        // Null if the tab starts no screen; the type step below then fails.
        LoginActivity login = follow(main());
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, password);
        Screen.click(login, R.id.tv_login);
        // The login screen hands back to MainActivity, and follow delivers that intent to the
        // running main screen.
        follow(login);
    }

    /**
     * Runs the services started so far, as Android's main thread does: a new service gets onCreate
     * and then onStartCommand before anything they post runs; a running one gets onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public int runStartedServices() {
        int started = 0;
        // Each pass removes one queued intent, so services queued while earlier ones run are
        // handled in the same loop.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            // Services are kept by class name, so starting the same class again reaches one
            // instance, which gets only onStartCommand.
            Service service = services.get(name);
            if (service == null) {
                try {
                    // get() makes no lifecycle call, which is why onCreate runs just below,
                    // exactly once per class.
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
                service.onCreate();
            }
            // The start id counts from 1 within this call across all services, not per service.
            service.onStartCommand(intent, 0, ++started);
            // Settling after each start lets what the service posted run before the next intent is
            // handled.
            Screen.settle();
        }
        // Zero when no service was started.
        return started;
    }
}
