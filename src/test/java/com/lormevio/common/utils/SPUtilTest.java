package com.lormevio.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void valuesPersistUntilRemovedAndDefaultsFillTheGaps() {
        SPUtil.setSharedStringData("key_sp_account_token", "t1");
        SPUtil.setSharedLongData("key_sp_account_userId", 42L);
        SPUtil.setSharedIntData("beautyLevel", 5);
        SPUtil.setSharedBooleanData("isFrontCamera", false);

        assertEquals("t1", SPUtil.getSharedStringData("key_sp_account_token", null));
        assertEquals(42L, SPUtil.getSharedLongData("key_sp_account_userId", 0));
        assertEquals(5, SPUtil.getSharedIntData("beautyLevel", 0));
        assertFalse(SPUtil.getSharedBooleanData("isFrontCamera", true));

        SPUtil.removeSharedData("key_sp_account_token");
        assertNull(SPUtil.getSharedStringData("key_sp_account_token", null));
        assertEquals(0, SPUtil.getSharedIntData("whitenessLevel", 0));
    }
}
