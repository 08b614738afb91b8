package com.landetix.mpd.entity.utils;

import java.util.List;

/**
 * One page of a paged list: the items of this page, the page count, the item count over all pages
 * and the zero-based number of this page.
 */
public class Page<T> {
    private List<T> content;
    private int totalPages;
    private long totalElements;
    private int number;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public int getNumber() {
        return number;
    }
}
