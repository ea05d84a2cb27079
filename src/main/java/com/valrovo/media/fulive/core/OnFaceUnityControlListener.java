/*
 * Setters the beauty UI calls with the user's choices: filter and effect selection, filter
 * strength, one level per face or skin adjustment, and a face limit, plus a list of default
 * filters to offer. FULive stores each value and applies it on the next drawn frame.
 */
package com.valrovo.media.fulive.core;

import com.valrovo.media.fulive.entity.Effect;
import com.valrovo.media.fulive.entity.Filter;

import java.util.ArrayList;

/**
 * 美颜、滤镜、道具的控制接口。级别均为 0~1 的比例（脸型、肤质类型除外）
 */
public interface OnFaceUnityControlListener {

    ArrayList<Filter> getDefaultFilter();

    /**
     * FULive takes null as removing the current effect.
     */
    void onEffectSelected(Effect effect);

    void onFilterLevelSelected(float progress);

    void onFilterSelected(Filter filter);

    void onALLBlurLevelSelected(float level);

    void onBeautySkinTypeSelected(float level);

    void onBlurLevelSelected(float level);

    void onColorLevelSelected(float level);

    void onRedLevelSelected(float level);

    void onBrightEyesSelected(float level);

    void onBeautyTeethSelected(float level);

    void onFaceShapeSelected(float level);

    void onEnlargeEyeSelected(float level);

    void onCheekThinSelected(float level);

    void onChinLevelSelected(float level);

    void onForeheadLevelSelected(float level);

    void onThinNoseLevelSelected(float level);

    void onMouthShapeSelected(float level);

    void setMaxFaces(int maxFaces);
}
