package com.rendania.vo;

/**
 * One car series of the series picker. sortLetters is set by the parser, not sent by the server.
 */
public class CarStyleInfo {
    private String id;
    private String car_system_name;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setCar_system_name(String car_system_name) {
        this.car_system_name = car_system_name;
    }

    public String getCar_system_name() {
        return car_system_name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
