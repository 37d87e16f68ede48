/*
 * Checks that Robolectric boots MainApplication, that a Koin global context exists afterwards, and
 * that MainApplication.getContext() returns that very application object.
 */
package com.vellerex.italk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @After
    public void stopKoin() {
        // GlobalContext is process-wide, so it is stopped after each test to let the next
        // application boot start Koin anew.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void bootsWithKoinStartedAndItsContextShared() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertNotNull(GlobalContext.INSTANCE.getOrNull());
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getContext());
    }
}
