/*
 * Base class for Robolectric app tests: before each test it starts a new ApiStandIn and builds a
 * new AppHost on it, and after each test it stops that server, so each test talks to its own
 * server instance.
 */
package com.quadalia.mediclinic;

import com.quadalia.mediclinic.stubs.api.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** A test of the app against a fresh API stand-in: each test gets its own server and host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiStandIn server;
    protected AppHost host;

    @Before
    public void startStandInAndHost() throws IOException {
        // The server is started before the host is built, because AppHost is given this server
        // when it is constructed.
        server = ApiStandIn.start();
        host = new AppHost(server);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
