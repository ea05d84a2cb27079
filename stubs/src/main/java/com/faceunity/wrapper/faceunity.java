/*
 * Stand-in for the FaceUnity Nama SDK's renderer (com.faceunity.wrapper.faceunity), which cannot be had here.
 * It keeps the items and parameters it is given and hands each frame's texture back unchanged; only the
 * members FULive calls. The real SDK loads items from bundle bytes; this one takes the bundle name.
 */
package com.faceunity.wrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class faceunity {

    /** bundle name of each live item, by item handle */
    public static final Map<Integer, String> items = new ConcurrentHashMap<>();
    /** last value set for each parameter name */
    public static final Map<String, Object> params = new ConcurrentHashMap<>();
    /** items of the last rendered frame */
    public static volatile List<Integer> renderedItems = new ArrayList<>();
    public static volatile int maxFaces = 1;
    private static int sNextItem;

    public static synchronized int fuCreateItemFromPackage(String bundleName) {
        items.put(++sNextItem, bundleName);
        return sNextItem;
    }

    public static void fuDestroyItem(int item) {
        items.remove(item);
    }

    /**
     * The item handle is ignored, and params are keyed by name alone, unlike the SDK, which sets
     * the parameter on that item.
     */
    public static int fuItemSetParam(int item, String name, double value) {
        params.put(name, value);
        return 1;
    }

    public static int fuItemSetParam(int item, String name, String value) {
        params.put(name, value);
        return 1;
    }

    public static int fuSetMaxFaces(int faces) {
        int old = maxFaces;
        maxFaces = faces;
        return old;
    }

    public static int fuRenderToTexture(int texId, int width, int height, int frameId, int[] itemHandles) {
        List<Integer> rendered = new ArrayList<>();
        for (int item : itemHandles) rendered.add(item);
        renderedItems = rendered;
        return texId;
    }
}
