/*
 * Declares a synchronous loader that returns the app's configuration bean.
 */
package com.lormevio.valrovo.app.api;

import com.lormevio.valrovo.app.bean.AppConfigBean;

/**
 * 应用配置接口
 */
public interface AppApi {

    AppConfigBean loadAppConfig();
}
