package com.landetix.mpd.entity.filter;

/**
 * One option of the list filter: a name and whether it is checked.
 */
public class BaseFilter {
    private boolean checked;
    private String name;

    public BaseFilter() {
    }

    /**
     * Starts checked: with every option checked the filter lets everything through.
     */
    public BaseFilter(String name) {
        this(true, name);
    }

    public BaseFilter(boolean checked, String name) {
        this.checked = checked;
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "{" +
                "checked=" + checked +
                ", name='" + name + '\'' +
                '}';
    }
}
