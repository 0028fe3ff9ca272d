package com.rendania.entitys;

import java.text.Collator;
import java.util.Locale;

/**
 * One city where an agent can handle violations, inside TrafficCityList (capitalised keys, as
 * there). "99" in DrivingLicense or MajorViolation means the order needs a photo of the vehicle
 * licence or of the driving licence. The chosen one is sent back to the server with Gson, so it
 * holds every key the server gives. The list is sorted by name in pinyin order.
 */
public class Provencs implements Comparable<Provencs> {
    private String ProvenceName;
    private String DrivingLicense;
    private String MajorViolation;

    public String getProvenceName() {
        return ProvenceName;
    }

    public String getDrivingLicense() {
        return DrivingLicense;
    }

    public String getMajorViolation() {
        return MajorViolation;
    }

    @Override
    public int compareTo(Provencs another) {
        String name = ProvenceName == null ? "" : ProvenceName;
        String otherName = another.ProvenceName == null ? "" : another.ProvenceName;
        return Collator.getInstance(Locale.CHINA).compare(name, otherName);
    }
}
