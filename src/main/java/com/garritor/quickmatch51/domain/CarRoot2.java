package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * Reply of the nearby-cars and car-search calls: code, errorMessage and the cars in data.
 */
public class CarRoot2 {
    /**
     * Gson skips code and errorMessage. data is null when the reply has none.
     */
    private List<CarData> data;

    public List<CarData> getData() {
        return data;
    }
}
