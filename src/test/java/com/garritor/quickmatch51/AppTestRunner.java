package com.garritor.quickmatch51;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.internal.bytecode.Sandbox;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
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
        if (port == 0) {
            try {
                port = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("quickmatch.host", "http://127.0.0.1:" + port);
        }
    }

    /**
     * Each test starts the program afresh, but the sandbox's classes live on from the test before:
     * AppPrefs keeps the first Application's preferences (AppPrefs.init ignores later ones), which
     * would carry one test's login into the next. Drop it before MyApplication runs.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field prefs = sandbox.bootstrappedClass(com.garritor.quickmatch51.util.AppPrefs.class).getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}
