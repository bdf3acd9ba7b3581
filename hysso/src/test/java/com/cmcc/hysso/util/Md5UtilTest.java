/*
 * MD5 is taken over a string's UTF-8 bytes, not the platform default charset.
 */
package com.cmcc.hysso.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {
    @Test
    public void textHashesAsItsUtf8Bytes() {
        assertEquals("aed1dfbc31703955e64806b799b67645", Md5Util.md5Hex("中"));
    }
}
