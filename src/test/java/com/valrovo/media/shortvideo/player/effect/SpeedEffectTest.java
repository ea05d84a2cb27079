package com.valrovo.media.shortvideo.player.effect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeedEffectTest {

    @Test
    public void showPts_scalesTheTimeSinceTheStartBySpeed() {
        SpeedEffect effect = new SpeedEffect();
        effect.setStartPts(1_000_000);
        effect.init(2, 10_000_000);
        assertEquals(1_000_000, effect.getShowPts(1_000_000));
        assertEquals(3_000_000, effect.getShowPts(2_000_000));
        effect.init(0.5f, 10_000_000);
        assertEquals(1_500_000, effect.getShowPts(2_000_000));
    }
}
