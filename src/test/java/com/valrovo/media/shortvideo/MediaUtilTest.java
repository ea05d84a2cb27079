package com.valrovo.media.shortvideo;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {

    @Test
    public void adtsHeaderCarriesLcProfileRateIndexChannelsAndFrameLength() {
        byte[] adts = new byte[7];
        MediaUtil.generateAdts(adts, 44100, 2, 100);
        // 44100 Hz -> index 4, stereo -> 2, frame length 100 + 7 = 107
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x0D, 0x7F, (byte) 0xFC}, adts);
    }
}
