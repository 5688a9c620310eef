/*
 * Checks the start-up bookkeeping of AppClass.onCreate: the runner's own start counts one open and
 * stores a date-time string, and a second onCreate raises the counter while keeping a stored
 * first-open date.
 */
package com.norritor.statusdownloader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppClassTest extends AppTestBase {

    @Test
    public void eachStartCountsAnOpenAndTheFirstOpenDateIsKept() {
        String firstOpen = AppClass.preferenceAppMonitor.getStringValue("firstTimeAppOpenDate");
        assertTrue(firstOpen, firstOpen.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, AppClass.preferenceAppMonitor.getIntValue("appOpenCounter"));
        assertNotNull(AppClass.toastUtils);
        assertNotNull(AppClass.optionsEmpty);
        assertTrue(AppClass.instance == app);

        // A fixed date shows the stored value is kept rather than rewritten with the current time.
        AppClass.preferenceAppMonitor.setValue("firstTimeAppOpenDate", "2020-01-02 03:04:05");
        app.onCreate();
        assertEquals(2, AppClass.preferenceAppMonitor.getIntValue("appOpenCounter"));
        assertEquals("2020-01-02 03:04:05", AppClass.preferenceAppMonitor.getStringValue("firstTimeAppOpenDate"));
    }
}
