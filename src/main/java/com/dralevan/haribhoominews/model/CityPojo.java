/*
 * Gson fills the list from "cities"; getCities returns null, not an empty list, when the key is
 * missing.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the city list: "cities".
 */
public class CityPojo {

    @SerializedName("cities")
    private List<City> mCities;

    public List<City> getCities() {
        return mCities;
    }

}
