// Stand-in for the SVGA animation parser (com.opensource.svgaplayer): decoding answers at once with an
// empty animation; nothing is downloaded or drawn.
package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        callback.onComplete(new SVGAVideoEntity());
    }
}
