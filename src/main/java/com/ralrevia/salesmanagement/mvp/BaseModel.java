package com.ralrevia.salesmanagement.mvp;

/**
 * 定义公共MVP的Model
 */

public interface BaseModel {
}
