/*
 * Fixes edge cases of StringUtils' file-name and size formatting.
 */
package com.solrovia.commonlib.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void aFileNameLosesOnlyItsOwnExtension() {
        // The dot in the directory must not count; only the last path segment's extension goes.
        assertEquals("cover", StringUtils.getFileNameWithoutExtension("/sdcard/app.v2/cover.png"));
        assertEquals("cover", StringUtils.getFileNameWithoutExtension("/sdcard/app.v2/cover"));
    }

    @Test
    public void sizesKeepTheirFraction() {
        assertEquals("1.50 KB", StringUtils.formatSizeWithUnit(1536));
        assertEquals("2.25 MB", StringUtils.formatSizeWithUnit(2359296));
    }
}
