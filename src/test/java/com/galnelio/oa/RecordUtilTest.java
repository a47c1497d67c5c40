package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galnelio.oa.utils.RecordUtil;
import com.galnelio.oa.utils.RecordUtil_XiaoMi;
import com.galnelio.oa.utils.RecordUtil_ZTE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {

    @Test
    public void eachBrandsNameRule() {
        RecordUtil xiaomi = new RecordUtil_XiaoMi();
        assertEquals("13800138000", xiaomi.getPhoneNumber("张三(13800138000)_20240105143000.mp3"));
        assertEquals("20240105143000", xiaomi.getEndTime("张三(13800138000)_20240105143000.mp3"));
        assertThrows(IllegalArgumentException.class, () -> xiaomi.getPhoneNumber("13800138000_20240105143000.mp3"));
        assertFalse(xiaomi.checkDataParseRule("张三_20240105143000.mp3"));

        RecordUtil zte = new RecordUtil_ZTE();
        assertEquals("+8613800138000", zte.getPhoneNumber("+8613800138000_20240105_143000.amr"));
        assertEquals("20240105_143000", zte.getEndTime("+8613800138000_20240105_143000.amr"));
        assertTrue(zte.checkDataParseRule("+8613800138000_20240105_143000.amr"));
        assertFalse(zte.checkDataParseRule("13800138000_20240105143000.amr"));

        RecordUtil byIndex = new RecordUtil("/x", 0, 11, 12, 26);
        assertEquals("13800138000", byIndex.getPhoneNumber("13800138000_20240105143000.amr"));
        assertEquals("20240105143000", byIndex.getEndTime("13800138000_20240105143000.amr"));
        assertTrue(byIndex.checkDataParseRule("13800138000_20240105143000.amr"));
        assertFalse(byIndex.checkDataParseRule("13800138000_20241305143000.amr"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> byIndex.getEndTime("13800138000_2024.amr"));
        assertThrows(IllegalArgumentException.class, () -> new RecordUtil("/x", 5, 5, 12, 26));
    }
}
