package com.obtabex.networks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActUtilTest {

    @Test
    public void findsDeclaredComponentsByNameOrDirectSuperclass() {
        ActUtil.initContext(RuntimeEnvironment.getApplication());
        String screen = "com.obtabex.sdk.core.ObtabexActivity";
        assertEquals(screen, ActUtil.findClass(screen));
        assertEquals(screen, ActUtil.findClass("android.app.Activity"));
        assertEquals("android.app.Service", ActUtil.findClass("android.app.Service"));
        assertNull(ActUtil.findClass(null));
    }
}
