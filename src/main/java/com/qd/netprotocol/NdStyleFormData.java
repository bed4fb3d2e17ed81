/*
 * Parses a whole style page from UTF-8 JSON bytes into its title, immersive flag and forms. Each
 * form is handed to FormEntity, which decides its item type.
 */
package com.qd.netprotocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A style page as the server sends it: {"title":..,"immersive":..,"forms":[..]}.
 */
public class NdStyleFormData {

    public String title;

    public boolean immersive;

    public List<FormEntity> formList = new ArrayList<FormEntity>();

    /**
     * Throws on malformed JSON or a non-object entry in "forms"; a missing "forms" array gives an
     * empty formList.
     */
    public NdStyleFormData(byte[] data) throws Exception {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        title = json.optString("title");
        immersive = json.optBoolean("immersive");
        JSONArray forms = json.optJSONArray("forms");
        for (int i = 0; forms != null && i < forms.length(); i++) {
            formList.add(new FormEntity(forms.getJSONObject(i)));
        }
    }
}
