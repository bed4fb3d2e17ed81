package com.qd.smreaderlib.common;

/**
 * 可由JsonParser按字段名填充的数据类
 */
public interface JsonBean {
}
