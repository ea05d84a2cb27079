package com.lormevio.common.base;

/**
 * MVP 基础 Model（标记接口）
 */
public interface BaseModel {
}
