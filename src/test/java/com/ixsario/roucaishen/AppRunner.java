package com.ixsario.roucaishen;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Picks the stand-in web service's port before Robolectric creates the application, and points
 * the app at it through the roucaishen.server setting (ConfigUrl reads it once).
 */
public class AppRunner extends RobolectricTestRunner {
    static {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("roucaishen.stub.port", String.valueOf(socket.getLocalPort()));
            System.setProperty("roucaishen.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
