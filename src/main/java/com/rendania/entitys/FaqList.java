package com.rendania.entitys;

import java.io.Serializable;

/**
 * One question. It is passed to the answer screen as a Serializable extra; answer is HTML.
 */
public class FaqList implements Serializable {
    private String problem;
    private String briefing;
    private String answer;

    public String getProblem() {
        return problem;
    }

    public String getBriefing() {
        return briefing;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public String toString() {
        return "FaqList [problem=" + problem + ", briefing=" + briefing + "]";
    }
}
