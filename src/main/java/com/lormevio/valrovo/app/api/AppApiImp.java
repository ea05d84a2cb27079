/*
 * Reads the app configuration from a bundled JSON asset using Gson.
 */
package com.lormevio.valrovo.app.api;

import com.google.gson.Gson;
import com.lormevio.common.base.BaseApplication;
import com.lormevio.valrovo.app.bean.AppConfigBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class AppApiImp implements AppApi {

    /**
     * 读取随应用发布的 assets/app_config.json
     */
    @Override
    public AppConfigBean loadAppConfig() {
        // try-with-resources closes the reader and the asset stream even if parsing throws. UTF-8
        // is set explicitly rather than relying on the platform default.
        try (Reader reader = new InputStreamReader(BaseApplication.getContext().getAssets().open("app_config.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, AppConfigBean.class);
        } catch (IOException e) {
            // Rethrown unchecked, so a missing asset surfaces at the caller as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
