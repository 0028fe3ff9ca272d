/*
 * Pairs a Title string with a list of Provencs entries as a plain bean; setters store the
 * references given, getters return them, and toString prints both, showing null for any value that
 * is unset.
 */
package com.rendania.entitys;

import java.util.List;

public class TrafficCityList {
    private List<Provencs> Provencs;
    private String Title;

    public void setProvencs(List<Provencs> Provencs) {
        this.Provencs = Provencs;
    }

    public List<Provencs> getProvencs() {
        return Provencs;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return Title;
    }

    @Override
    public String toString() {
        return "TrafficCityList [Provencs=" + Provencs + ", Title=" + Title + "]";
    }
}
