package com.valrovo.media.shortvideo.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTouchTest {
    private static final int RATE = 8000;
    /** 1 s of mono 16-bit PCM */
    private static final int INPUT_BYTES = RATE * 2;

    private static int processedBytes(float tempo) {
        SoundTouch soundTouch = new SoundTouch(0, 1, RATE, 2, 1f, 1f);
        soundTouch.setTempo(tempo);
        soundTouch.setup();
        byte[] pcm = new byte[INPUT_BYTES];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        soundTouch.putBytes(pcm);
        soundTouch.finish();
        byte[] out = new byte[1000];
        int total = 0;
        int n;
        while ((n = soundTouch.getBytes(out)) > 0) {
            total += n;
        }
        return total;
    }

    @Test
    public void tempoChangesOutputLength() {
        // within one 40 ms sequence (640 bytes)
        assertEquals(INPUT_BYTES / 2, processedBytes(2f), 640);
        assertEquals(INPUT_BYTES * 2, processedBytes(0.5f), 640);
    }
}
