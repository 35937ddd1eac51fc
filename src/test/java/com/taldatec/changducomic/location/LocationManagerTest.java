/*
 * Tests the LocationManager singleton against the content server. After loadProvinces(), the
 * manager settles on a current province and sends its city to the server. findProvince() looks a
 * province up by name.
 */
package com.taldatec.changducomic.location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final ContentServer server = ContentServer.start();

    /**
     * Runs both before and after each test, so the singleton is released and the server reset
     * around every test.
     */
    @Before
    @After
    public void release() {
        LocationManager.getInstance(RuntimeEnvironment.getApplication()).release();
        server.reset();
    }

    /** province.json loaded, the location stand-in's fix matched to a province, the city sent (12029). */
    @Test
    public void locatesTheProvinceAndSendsTheCity() {
        LocationManager manager = LocationManager.getInstance(RuntimeEnvironment.getApplication());
        // The provinces are loaded before any lookup, and the lookups depend on them.
        manager.loadProvinces();

        // The test waits until the server has received the city, then checks the province and code
        // chosen.
        assertTrue(Wait.until(() -> "北京市".equals(server.data().getString("city"))));
        assertEquals("北京", manager.getCurrentProvince().province);
        assertEquals("110000", manager.getCurrentProvince().code);
    }

    /** A name matches a province when either holds the other; nothing matches an unknown or empty one. */
    @Test
    public void findsProvincesByPartOfTheName() {
        LocationManager manager = LocationManager.getInstance(RuntimeEnvironment.getApplication());
        manager.loadProvinces();

        assertEquals("440000", manager.findProvince("广东省").code);
        // "蒙古" is only part of a full province name, yet it still finds code 150000.
        assertEquals("150000", manager.findProvince("蒙古").code);
        assertNull(manager.findProvince("Atlantis"));
        // Empty text returns null, even though every name contains the empty string.
        assertNull(manager.findProvince(""));
    }
}
