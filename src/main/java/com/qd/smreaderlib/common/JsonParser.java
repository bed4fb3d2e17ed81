package com.qd.smreaderlib.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 把JSON数组按字段名填充为JsonBean列表
 */
public final class JsonParser {

    /**
     * list不为空时清空后复用；每个对象的公有String字段取同名的键
     */
    public static <T extends JsonBean> List<T> parseList(JSONArray array, List<T> list, Class<T> type) throws Exception {
        if (list == null) {
            list = new ArrayList<T>();
        } else {
            list.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            T bean = type.newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                        || !object.has(field.getName())) {
                    continue;
                }
                field.set(bean, object.getString(field.getName()));
            }
            list.add(bean);
        }
        return list;
    }
}
