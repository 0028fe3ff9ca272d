package com.rendania.entitys;

/**
 * One service package for sale. packId and price are what the payment order sends back.
 */
public class PayServiceBean {
    private String packId;
    private String packName;
    /**
     * Price in yuan, shown after "￥".
     */
    private String price;

    public String getPackId() {
        return packId;
    }

    public String getPackName() {
        return packName;
    }

    public String getPrice() {
        return price;
    }
}
