/*
 * Turns a JSON array of objects into a list of JsonBean objects, one new instance per element,
 * filled through CommonUtils.fillObject with inherited public fields and exact key names.
 */
package com.qd.smreaderlib.common;

import com.qd.smreaderlib.util.CommonUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 把JSON数组按字段名填充为JsonBean列表
 */
public final class JsonParser {

    /**
     * list不为空时清空后复用；每个对象的公有字段取同名的键
     */
    public static <T extends JsonBean> List<T> parseList(JSONArray array, List<T> list, Class<T> type) throws Exception {
        // A given list is emptied, reused and returned; e.g. a list of 5 and an array of 2 ends
        // with 2 items.
        if (list == null) {
            list = new ArrayList<T>();
        } else {
            list.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            // newInstance needs a public no-arg constructor; an element that is not an object
            // throws and the whole parse fails.
            list.add(type.cast(CommonUtils.fillObject(type.newInstance(), array.getJSONObject(i), true, false)));
        }
        return list;
    }
}
