/*
 * Holds one page of FAQ entries as a list of FaqList items; toString prints the whole list.
 */
package com.rendania.entitys;

import java.util.List;

/**
 * One page of FAQ answers.
 */
public class FAQbean {
    private List<FaqList> faqList;

    public List<FaqList> getFaqList() {
        return faqList;
    }

    @Override
    public String toString() {
        return "FAQbean [faqList=" + faqList + "]";
    }
}
