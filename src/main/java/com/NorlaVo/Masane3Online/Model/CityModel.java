/*
 * One constructor takes plain values; the other reads id and name from a JSONObject and throws
 * JSONException when either key is missing or not convertible. selected comes from the caller and
 * is the only field that can change later.
 */
package com.NorlaVo.Masane3Online.Model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

// A picker row {id, name, selected}: cities, categories, company types and sub-types.
public class CityModel implements Serializable {

    private int id;
    private String name;
    private boolean selected;

    public CityModel(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public CityModel(JSONObject object, boolean selected) throws JSONException {
        this.id = object.getInt("id");
        this.name = object.getString("name");
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
