// Stand-in for the SVGA library's animation view (com.opensource.svgaplayer): keeps the item it is
// given and whether it was started; nothing is drawn.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        animating = videoItem != null;
    }

    public boolean isAnimating() {
        return animating;
    }
}
