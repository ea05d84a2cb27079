// Stand-in for the SVGA library's decoded animation (com.opensource.svgaplayer): holds nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
