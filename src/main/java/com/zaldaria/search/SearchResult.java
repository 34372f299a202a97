/*
 * Plain mutable holder that pairs a result's display title with the URL it links to.
 */
package com.zaldaria.search;

public class SearchResult {
    public String title;
    public String url;

    public SearchResult() {

    }

    public SearchResult(String title, String url) {
        this.title = title;
        this.url = url;
    }

}
