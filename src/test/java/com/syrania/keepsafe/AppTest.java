package com.syrania.keepsafe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Base of the tests: the host's part before each, the process-wide state cleared after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected File storage;

    @Before
    public void installHost() {
        storage = TestHost.install();
    }

    /**
     * Singletons and bus subscriptions outlive a test in the same process; reset clears them
     * before the next one.
     */
    @After
    public void resetState() throws Exception {
        TestHost.reset();
    }
}
