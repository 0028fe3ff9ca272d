package com.rendania.entitys;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of FAQ answers. faqList starts empty, so an answer without the list adds nothing.
 */
public class FAQbean {
    private List<FaqList> faqList = new ArrayList<FaqList>();

    public List<FaqList> getFaqList() {
        return faqList;
    }

    @Override
    public String toString() {
        return "FAQbean [faqList=" + faqList + "]";
    }
}
