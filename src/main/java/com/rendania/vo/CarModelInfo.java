package com.rendania.vo;

/**
 * One car model of the model picker. The name's accessors are spelled getcar_type_name and
 * setcar_type_name, as the picker calls them. sortLetters is set by the parser, not sent by the
 * server.
 */
public class CarModelInfo {
    private String id;
    private String car_type_name;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setcar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getcar_type_name() {
        return car_type_name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
