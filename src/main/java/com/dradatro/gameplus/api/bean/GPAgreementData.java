package com.dradatro.gameplus.api.bean;

import java.io.Serializable;

/**
 * One channel agreement: its id, the name shown and the page it links to. selected is the
 * screen's own check state.
 */
public class GPAgreementData implements Serializable {

    private int id;
    private String name;
    private String url;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
