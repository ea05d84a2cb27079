package com.lormevio.common.basebean;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseBean implements Serializable {
}
