/*
 * Runs a site-restricted Sogou web search off the main thread and reports the parsed results to a
 * SearchCallback. execute takes three strings: the query, the site domain and the page number. In
 * the background, search fetches the page HTML, sets the hasNextPage field by matching a regex
 * against the next-page link, and parses result titles and links with Jsoup. onPostExecute then
 * hands the list to the listener on the main thread, together with the hasNextPage value set
 * during the background step. If no listener is set by the time the task finishes, the results are
 * dropped.
 */
package com.zaldaria.search.sogou;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// 在后台抓取搜狗站内搜索结果页，解析出结果列表
public class SogouSearchTask extends AsyncTask{
	private org.apache.oro.text.perl.Perl5Util matcher = new org.apache.oro.text.perl.Perl5Util();
	private boolean hasNextPage;

	// 获取html
	private String fetchHtml(String site, String param, String domain, String page) {
		StringBuilder urlBuilder= new StringBuilder();
		String searchUrl = SogouUrlBuilder.buildUrl(param, domain, page);
		System.out.println(site + searchUrl);
		String url = site + searchUrl;

		StringBuffer sbf = new StringBuffer();
        String line;
        try {
            // 构造url
            java.net.URL u;
            u = new java.net.URL(com.zaldaria.util.ServerUrls.of(url));

            // 建立连接
            java.net.URLConnection con = u.openConnection();
            // The 10-second connect and read timeouts limit how long the background thread can
            // block on the server.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);

            // 输入读取
            java.io.InputStreamReader insr = new java.io.InputStreamReader(con.getInputStream(), "utf-8");
            java.io.BufferedReader br = new java.io.BufferedReader(insr);
            try {
            // 读取网页内容
            while ((line = br.readLine()) != null)
            {
                // Lines are joined with no separator, so newlines are dropped; both the regex
                // match and the Jsoup parse work on this joined text.
                sbf.append(line);
            }
            } finally {
            br.close();
            insr.close();
            }
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
            // URL无效
            System.out.println("无效的URL" + searchUrl);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            // 输入输出错误
            System.out.println("输入输出错误1！");
        }
         
        // On any failure the method does not throw; it returns whatever text was read so far,
        // possibly empty, and search still matches and parses that.
        return sbf.toString();
	}

	/**
	 * Only the first element with class "results" is scanned, and each h3 inside it yields one
	 * result from its text and its first link's href. An h3 with no link, or with an empty title
	 * or href, is skipped. Returns null when no "results" element exists and an empty list when
	 * one exists with no usable h3; deliverResults treats both as empty.
	 */
	private ArrayList parseResults(String html) {
		Document doc = Jsoup.parse(html);
		Elements subdoc =  doc.getElementsByClass("results");
		if(subdoc!=null){       
			if(subdoc.size() > 0){    
				ArrayList result = new ArrayList();  
				Element div = subdoc.get(0); 
				Elements items = div.getElementsByTag("h3"); 
				for(Element item : items) {
					String title = item.text();   
					String url = null;
		             // 没有链接时url为null
		             Elements as = item.getElementsByTag("a");
		             if(as!=null&&as.size()>0){
		                 url = as.get(0).attr("href");	                     
		             }

					if(title != null && url != null && title.length() > 0 && url.length() > 0) {
						com.zaldaria.search.SearchResult searchResult = new com.zaldaria.search.SearchResult(title.trim(), url.trim());
						result.add(searchResult);
					}
				}       
				return result;
			}	
		}
		return null;		
	}

	/**
	 * Expects at least three strings; fewer throws ArrayIndexOutOfBoundsException.
	 */
	protected ArrayList search(String... strings) {
		// 搜索词
		String param = strings[0];
		// 搜索域名
		String domain = strings[1];
		// 搜索页数
		String page = strings[2];
		String html = fetchHtml("https://www.sogou.com", param, domain, page);

		// hasNextPage is true only when the page contains the anchor with id sogou_next and class
		// np; the trailing i flag makes the match case-insensitive.
		if (matcher.match("m#<a id=\"sogou_next\" href=\"[^\"]+\" class=\"np\">下一页</a>#i", html)) {
			System.out.println("true");
			hasNextPage = true;
		}else{
			System.out.println("false");
			hasNextPage = false;
		}

		return parseResults(html);
	}

	public com.zaldaria.search.SearchCallback listener;
	public void setListener(com.zaldaria.search.SearchCallback listener) {
		this.listener = listener;

	}

	/**
	 * Does nothing when no listener is set. A null or empty list calls onEmpty; otherwise
	 * onResults gets the list and the hasNextPage value from the same run.
	 */
	protected void deliverResults(ArrayList results) {
		if(listener!=null){
			if (results != null && results.size() > 0) {
				listener.onResults(results, hasNextPage);
			} else {
				listener.onEmpty();
			}
		}
	}

	/**
	 * Arrays.copyOf throws ArrayStoreException if any argument passed to execute is not a String.
	 */
	@Override
	protected Object doInBackground(Object... objects) {
		// execute传入的是Object[]，逐个转为String[]
		return search(java.util.Arrays.copyOf(objects, objects.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object o) {
		deliverResults((ArrayList)o);
	}
}
