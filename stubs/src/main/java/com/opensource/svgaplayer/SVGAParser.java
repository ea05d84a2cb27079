// Stand-in for the SVGA animation parser (com.opensource.svgaplayer): only used as a parameter type.
package com.opensource.svgaplayer;

public class SVGAParser {
}
