/*
 * Builds the path and query string of a Sogou site search; SogouSearchTask prefixes it with the
 * host.
 */
package com.zaldaria.search.sogou;

public class SogouUrlBuilder {
    /*
    搜狗站内搜索URL的路径部分，参数说明：
     sitequery是网站域名
     query是搜索关键字加上站点限定
     q则是搜索关键字
     num表示每页展示结果数
     page表示结果页数
     ie是字符编码
    */
    public static String buildUrl(String param, String site, String page) {
        // 构建示例URL
        StringBuilder exampleUrlBuilder = new StringBuilder();

        // 参数处理
        exampleUrlBuilder.append("/web?sitequery=");
        exampleUrlBuilder.append(site);

        exampleUrlBuilder.append("&num=");
        // 默认每页20条数据
        exampleUrlBuilder.append("20");

        exampleUrlBuilder.append("&query=");
        // param and site are inserted as given, with no URL encoding, so any characters that need
        // encoding must already be encoded. For example, param q1, site s1 and page 2 give
        // query=q1+site%3As1, q=q1 and page=2, with 20 results per page.
        exampleUrlBuilder.append(param);
        exampleUrlBuilder.append("+site%3A");
        exampleUrlBuilder.append(site);

        exampleUrlBuilder.append("&bstype=&q=");
        exampleUrlBuilder.append(param);
        exampleUrlBuilder.append("&fieldstripurl=&located=0&tro=off&filetype=&fieldtitle=&fieldcontent=&page=");
        exampleUrlBuilder.append(page);

        // 这个是字符集
        exampleUrlBuilder.append("&ie=utf8");

        return exampleUrlBuilder.toString();
    }


}
