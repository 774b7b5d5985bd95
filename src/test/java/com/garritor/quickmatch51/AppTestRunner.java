package com.garritor.quickmatch51;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the back-end stand-in: the server is started once per JVM,
 * outside the sandbox, on a free port of 127.0.0.1, and ApiUrls reads it from quickmatch.host.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static int port;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startBackend();
    }

    static synchronized void startBackend() {
        // Port 0 means not started. The method is synchronized so only the first runner starts the
        // server, whichever test class comes first.
        if (port == 0) {
            try {
                // Port 0 lets the system pick a free port, and start returns the one actually
                // bound.
                port = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The property is set only after the server is up, so the app never reads an address
            // with nothing behind it.
            System.setProperty("quickmatch.host", "http://127.0.0.1:" + port);
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Each test's app is a new process: the preferences singleton of the last one is dropped, and so
     * are the static instances of its screens that WeChat's answers reach (still open, they would
     * take the next test's answer).
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                for (String type : new String[]{"util.AppPrefs", "activity.AssociateAccountActivity", "activity.CashOutActivity2",
                        "activity.PayActivity", "activity.PayActivity2", "activity.RechargeActivity", "activity.RechargeActivity2",
                        "activity.AddPricePayActivity"}) {
                    // Each listed class must declare a static field named instance, otherwise the
                    // test fails here.
                    Field instance = Class.forName("com.garritor.quickmatch51." + type).getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in backend are loaded by the normal class loader rather than each test's
        // sandbox, so all tests share one server and its data.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
