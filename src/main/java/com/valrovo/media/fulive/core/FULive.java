/*
 * Keeps the user's beauty settings and applies them during FaceUnity rendering. UI callbacks only
 * record a filter name, an effect, a face limit and named levels. onDrawFrame creates or swaps the
 * native items and pushes every stored value before each render. An effect change is only flagged
 * by its setter, so native items are always created and destroyed on the drawing thread. Each
 * method that touches shared state is synchronized, because setters and drawing run on different
 * threads.
 */
package com.valrovo.media.fulive.core;

import com.faceunity.wrapper.faceunity;
import com.valrovo.media.fulive.entity.Effect;
import com.valrovo.media.fulive.entity.Filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FaceUnity 美颜：保存选中的滤镜、道具和各项美颜级别，在画每一帧时（GL 线程）交给 FaceUnity 渲染
 */
public class FULive implements OnFaceUnityControlListener {

    private static final String BEAUTY_BUNDLE = "face_beautification.bundle";
    private static final String[] FILTER_NAMES = {"origin", "bailiang1", "fennen1", "xiaoqingxin1", "lengsediao1", "nuansediao1"};

    /**
     * Maps parameter name to level. Insertion order fixes the order in which params are pushed
     * each frame, and setting a name again replaces its value in place.
     */
    private final Map<String, Double> mLevels = new LinkedHashMap<>();
    /**
     * Starts at the first name, which getDefaultFilter also lists first.
     */
    private String mFilterName = FILTER_NAMES[0];
    private Effect mEffect;
    /**
     * Set by onEffectSelected and cleared by onDrawFrame once the effect item is rebuilt.
     */
    private boolean mEffectChanged;
    private int mMaxFaces = 1;

    /**
     * Native item handles. 0 means not created yet or, for the effect, no effect.
     */
    private int mBeautyItem;
    private int mEffectItem;
    /**
     * Passed to each render call and then incremented, so frames are numbered 0, 1, 2 and so on.
     */
    private int mFrameId;

    @Override
    public ArrayList<Filter> getDefaultFilter() {
        // Returns a new list on each call, in FILTER_NAMES order.
        ArrayList<Filter> filters = new ArrayList<>();
        for (String name : FILTER_NAMES) {
            filters.add(new Filter(name));
        }
        return filters;
    }

    /**
     * 处理一帧：应用当前的滤镜、道具和美颜级别，返回处理后的纹理
     */
    public synchronized int onDrawFrame(int textureId, int width, int height) {
        // Created lazily on the first frame, so it is made on the drawing thread.
        if (mBeautyItem == 0) {
            mBeautyItem = faceunity.fuCreateItemFromPackage(BEAUTY_BUNDLE);
        }
        if (mEffectChanged) {
            // The old effect item is destroyed before the new one loads. A null effect leaves
            // mEffectItem at 0, so only the beauty item is rendered.
            if (mEffectItem != 0) faceunity.fuDestroyItem(mEffectItem);
            mEffectItem = mEffect == null ? 0 : faceunity.fuCreateItemFromPackage(mEffect.getBundleName());
            mEffectChanged = false;
        }
        // The filter and all levels are re-sent every frame, whether they changed or not.
        faceunity.fuItemSetParam(mBeautyItem, "filter_name", mFilterName);
        for (Map.Entry<String, Double> level : mLevels.entrySet()) {
            faceunity.fuItemSetParam(mBeautyItem, level.getKey(), level.getValue());
        }
        faceunity.fuSetMaxFaces(mMaxFaces);
        // The beauty item always comes first in the item list.
        int[] items = mEffectItem == 0 ? new int[]{mBeautyItem} : new int[]{mBeautyItem, mEffectItem};
        return faceunity.fuRenderToTexture(textureId, width, height, mFrameId++, items);
    }

    /**
     * Every level callback stores its value here, widened to double. The value reaches the beauty
     * item on the next onDrawFrame.
     */
    private synchronized void setLevel(String name, float level) {
        mLevels.put(name, (double) level);
    }

    @Override
    public synchronized void onEffectSelected(Effect effect) {
        mEffect = effect;
        mEffectChanged = true;
    }

    @Override
    public synchronized void onFilterSelected(Filter filter) {
        mFilterName = filter.getName();
    }

    @Override
    public void onFilterLevelSelected(float progress) {
        setLevel("filter_level", progress);
    }

    @Override
    public void onALLBlurLevelSelected(float level) {
        setLevel("skin_detect", level);
    }

    @Override
    public void onBeautySkinTypeSelected(float level) {
        setLevel("heavy_blur", level);
    }

    @Override
    public void onBlurLevelSelected(float level) {
        setLevel("blur_level", level);
    }

    @Override
    public void onColorLevelSelected(float level) {
        setLevel("color_level", level);
    }

    @Override
    public void onRedLevelSelected(float level) {
        setLevel("red_level", level);
    }

    @Override
    public void onBrightEyesSelected(float level) {
        setLevel("eye_bright", level);
    }

    @Override
    public void onBeautyTeethSelected(float level) {
        setLevel("tooth_whiten", level);
    }

    @Override
    public void onFaceShapeSelected(float level) {
        setLevel("face_shape", level);
    }

    @Override
    public void onEnlargeEyeSelected(float level) {
        setLevel("eye_enlarging", level);
    }

    @Override
    public void onCheekThinSelected(float level) {
        setLevel("cheek_thinning", level);
    }

    @Override
    public void onChinLevelSelected(float level) {
        setLevel("intensity_chin", level);
    }

    @Override
    public void onForeheadLevelSelected(float level) {
        setLevel("intensity_forehead", level);
    }

    @Override
    public void onThinNoseLevelSelected(float level) {
        setLevel("intensity_nose", level);
    }

    @Override
    public void onMouthShapeSelected(float level) {
        setLevel("intensity_mouth", level);
    }

    @Override
    public synchronized void setMaxFaces(int maxFaces) {
        mMaxFaces = maxFaces;
    }
}
