/*
 * Collects an ndaction's name and its named parameters through chainable setters; parameters keep
 * the order they were first put in.
 */
package com.qd.smreader.zone.ndaction.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 组装一个ndaction：动作名加参数
 */
public class NdActionBuilder {

    private String action;
    /**
     * LinkedHashMap keeps insertion order; putting a name again replaces its value but leaves it
     * at its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public NdActionBuilder(String action) {
        this.action = action;
    }

    public NdActionBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public NdActionBuilder putParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    /**
     * Null when the name was never put.
     */
    public String getParam(String name) {
        return params.get(name);
    }
}
