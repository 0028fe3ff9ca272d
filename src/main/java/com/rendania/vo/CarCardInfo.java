package com.rendania.vo;

/**
 * One car brand of the brand picker. sortLetters is not sent by the server: the parser sets it
 * to the upper-case first pinyin letter of the name, or "#".
 */
public class CarCardInfo {
    private String id;
    private String car_card_name;
    /**
     * Logo path, relative to Constants.IMG_URL.
     */
    private String car_card_icon_url;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public String getCar_card_name() {
        return car_card_name;
    }

    public String getCar_card_icon_url() {
        return car_card_icon_url;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
