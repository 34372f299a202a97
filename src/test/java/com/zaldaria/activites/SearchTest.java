/*
 * Drives the company search screens end to end under Robolectric against the server that
 * AppTestBase provides. Each test logs in a user whose server profile holds a chosen userState,
 * opens Home's clients tab or a screen reached from it, and checks list rows, dialogs, toasts and
 * the intents each tap starts. Paid users carry userState 1, while other tests use 0, 3 and 4 to
 * reach the offer, blocked and trial paths. The helpers unwrap header adapters so counts see only
 * data rows, scroll a list to pull its next page, and tap a row to follow the screen it starts.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.activites.web.SearchActivity;
import com.zaldaria.adapter.ClientAdapter3;
import com.zaldaria.db.DatabaseHelper;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.Client;
import com.zaldaria.search.SearchResult;
import com.zaldaria.stub.ClientsApi;
import com.zaldaria.stub.Store;
import com.zaldaria.widgets.CollectShowDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The company search (clients tab, quick search, a company's page), the web search and the in-app browser. */
public class SearchTest extends AppTestBase {

	@Before
	public void freshDatabase() throws Exception {
		// setStatic is used because the helper is a static singleton that outlives a single test;
		// the later assertions on LocalDataDao.getKeywords compare whole lists and only hold when
		// nothing is left from an earlier test.
		setStatic(DatabaseHelper.class, "instance", null); // a fresh install: no search history
	}

	/**
	 * userState 1 in the server-side profile passes the service check that the clients tab and
	 * quick search make; the last tests use 0, 3 and 4 instead.
	 */
	private Store.User paidUser(String mobile) {
		Store.User user = newUser(mobile, "secret1");
		user.profile.put("userState", 1);
		return user;
	}

	/**
	 * Once a list has header or footer views, ListView wraps its adapter in HeaderViewListAdapter.
	 * Unwrapping it makes getCount and getItem(0) refer to the first company rather than a header;
	 * a list with no headers returns its adapter as is.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Each step scrolls by nearly one list height and then idles, so scroll listeners and posted
	 * work run before the next check. The loop ends once the last row is visible. The 100-step cap
	 * bounds it when the list never grows, and Math.max(1, ...) keeps the step positive while the
	 * list has zero height.
	 */
	private static void scrollToEnd(ListView list) {
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(Math.max(1, list.getHeight() - 1));
			idle();
		}
	}

	/** Home's clients tab, its list once the first page is in. */
	private static ListView clientsTab(HomeActivity home) throws Exception {
		tab(home, R.id.tab_clients);
		ListView list = (ListView) home.findViewById(R.id.search_client_result_list);
		// The tab loads its first page asynchronously, so the list is returned only after rows
		// arrive, and callers may read row 0 at once.
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	/** Taps the list's row (a company) and opens the screen it starts. */
	private static <T extends Activity> T tapRow(Activity screen, ListView list, int i) throws Exception {
		// getView builds a fresh row for index i. Clicking that row runs the click handler the
		// adapter set on it, not ListView's item click. The test relies on that handler starting
		// the next screen, which nextStarted then picks up and open launches.
		rows(list).getView(i, null, list).performClick();
		return open(nextStarted(screen));
	}

	/**
	 * The cast is unchecked, so the view passed in must be a TextView.
	 */
	private static String shown(View view) {
		return ((TextView) view).getText().toString();
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void clientsTabFindsCompaniesOfMyProvincePaged() throws Exception {
		HomeActivity home = loginToHome(paidUser("13800000021"));
		ListView list = clientsTab(home);
		// The server sends 10 companies a page. The user's province holds 14, so the first page
		// shows 10 while the count label already reports 14.
		assertEquals(10, rows(list).getCount());
		assertEquals("北京华信科技有限公司", ((Client) rows(list).getItem(0)).clientsName);
		assertTrue(((TextView) home.findViewById(R.id.result_count)).getText().toString().contains("14"));
		// The scroll repeats inside waitFor until the second page of 4 has been appended: 10 + 4 =
		// 14.
		waitFor(() -> {
			scrollToEnd(list);
			return rows(list).getCount() == 14;
		});
		// The search button opens quick search with the province keyword seeded as Keyword_Extra.
		click(home, R.id.search_btn);
		Intent quick = nextStarted(home);
		assertEquals(ShortcutSearchActivity.class.getName(), quick.getComponent().getClassName());
		assertEquals("北京", quick.getStringExtra("Keyword_Extra"));
	}

	@Test
	public void quickSearchPagesJumpsAndKeepsHistory() throws Exception {
		HomeActivity home = loginToHome(paidUser("13800000022"));
		clientsTab(home);
		click(home, R.id.search_btn);
		ShortcutSearchActivity search = open(nextStarted(home));
		// Quick search runs the seeded keyword first and gets a full page of 10.
		waitFor(() -> rows(search.resultList).getCount() == 10);
		type(search, R.id.search_head_et, "科技");
		click(search, R.id.search_head_btn);
		// result_page shows current/total pages. This keyword has 15 hits, which is 2 pages of 10
		// and 5.
		waitFor(() -> rows(search.resultList).getCount() == 10 && "1/2".equals(shown(search.findViewById(R.id.result_page))));
		scrollToEnd(search.resultList);
		// Scrolling appends page 2 to the rows, giving 10 + 5 = 15.
		waitFor(() -> rows(search.resultList).getCount() == 15);

		// Tapping the page label opens the jump dialog. Jumping to page 2 replaces the rows with
		// that page's 5 hits instead of appending them.
		click(search, R.id.result_page);
		Dialog jump = latestDialog();
		((TextView) jump.findViewById(R.id.input_jump_page_num)).setText("2");
		jump.findViewById(R.id.dialog_go).performClick();
		waitFor(() -> rows(search.resultList).getCount() == 5 && "2/2".equals(shown(search.findViewById(R.id.result_page))));
		assertEquals("宁波立邦达电子科技有限公司", ((Client) rows(search.resultList).getItem(0)).clientsName);
		// A tapped result opens the company page and carries the current keyword under
		// Search_Client_Keyword_Extra.
		rows(search.resultList).getView(0, null, search.resultList).performClick();
		Intent page = nextStarted(search);
		assertEquals(ClientDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("科技", page.getStringExtra("Search_Client_Keyword_Extra"));

		// Closing the search head shows the history, newest first: the keyword typed comes ahead
		// of the seeded one searched before it.
		click(search, R.id.search_head_close);
		assertEquals(Arrays.asList("科技", "北京"), new LocalDataDao().getKeywords());
		assertEquals(text(R.string.search_history), shown(search.historyHeaderText));
		// Deleting row 1, the older keyword, removes it both from the database and from the list.
		rows(search.historyList).getView(1, null, search.historyList).findViewById(R.id.history_keyword_del).performClick();
		assertEquals(Arrays.asList("科技"), new LocalDataDao().getKeywords());
		assertEquals(1, rows(search.historyList).getCount());
		// Tapping a kept keyword runs that search again.
		rows(search.historyList).getView(0, null, search.historyList).findViewById(R.id.history_keyword).performClick();
		waitFor(() -> rows(search.resultList).getCount() == 10);
		click(search, R.id.search_head_close);
		// Clearing removes every keyword, and the header switches to the empty-history text.
		search.clearHistoryView.performClick();
		assertEquals(0, new LocalDataDao().getKeywords().size());
		assertEquals(text(R.string.no_search_history), shown(search.historyHeaderText));

		// after the two-page search, one with six: the jump goes to the page typed
		type(search, R.id.search_head_et, "有限");
		click(search, R.id.search_head_btn);
		// This keyword gives six pages, so the jump is also checked with more than two pages.
		waitFor(() -> "1/6".equals(shown(search.findViewById(R.id.result_page))));
		click(search, R.id.result_page);
		((TextView) latestDialog().findViewById(R.id.input_jump_page_num)).setText("6");
		latestDialog().findViewById(R.id.dialog_go).performClick();
		waitFor(() -> "6/6".equals(shown(search.findViewById(R.id.result_page))));
	}

	@Test
	public void companyPageShowsDetailsCollectsCallsAndSearchesTheWeb() throws Exception {
		Store.User user = paidUser("13800000023");
		HomeActivity home = loginToHome(user);
		ClientDetailsActivity details = tapRow(home, clientsTab(home), 0);
		// The details load asynchronously; the description text marks their arrival, so the fields
		// read next are filled.
		waitFor(() -> shown(details.findViewById(R.id.details_office_desc)).contains("成立于"));
		assertEquals("北京华信科技有限公司", shown(details.findViewById(R.id.details_office_name)));
		assertEquals("010-80358677", shown(details.findViewById(R.id.details_office_tel)));

		// The left button, once confirmed, collects the company into the user's clients on the
		// server.
		click(details, R.id.details_left_btn);
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> text(R.string.add_client_success).equals(lastToast()));
		assertEquals("北京华信科技有限公司", ClientsApi.of(server).clients(user).get(0).get("clientsName"));
		// A second collect ends with the already-collected toast and adds no duplicate, so the
		// server still holds one client.
		click(details, R.id.details_left_btn);
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> text(R.string.shoucanguo).equals(lastToast()));
		assertEquals(1, ClientsApi.of(server).clients(user).size());

		// The phone field dials through ACTION_DIAL with a tel: URI. This intent is read straight
		// from the shadow because it names no component.
		click(details, R.id.details_office_tel);
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-80358677", dial.getDataString());

		// The right button, once confirmed, opens the web search. Its keyword is the province, and
		// the site extra joins the company name, contact name, mobile and phone with '+'.
		click(details, R.id.details_right_btn);
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent web = nextStarted(details);
		assertEquals(SearchResultsActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("北京", web.getStringExtra("Sogou_Search_Keyword"));
		assertEquals("北京华信科技有限公司+何丽娟+18770643907+010-80358677", web.getStringExtra("Sogou_Search_Site"));
	}

	@Test
	public void webSearchPagesJumpsAndOpensAHitInTheBrowser() throws Exception {
		HomeActivity home = loginToHome(paidUser("13800000024"));
		ClientDetailsActivity details = tapRow(home, clientsTab(home), 0);
		click(details, R.id.details_right_btn);
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		SearchResultsActivity results = open(nextStarted(details));
		ListView list = results.resultList;
		// The first web page holds 20 hits, and the footer holds the next-page link.
		waitFor(() -> rows(list).getCount() == 20);
		assertEquals("北京华信科技有限公司 - 企业黄页", ((SearchResult) rows(list).getItem(0)).title);
		assertEquals(1, list.getFooterViewsCount()); // the next page's link
		// The next-page link replaces the rows with page 2's 3 hits. Since that is the last page,
		// page becomes 2 and the footer is removed.
		results.findViewById(R.id.item_next).performClick();
		waitFor(() -> rows(list).getCount() == 3);
		assertEquals(2, results.page);
		assertEquals(0, list.getFooterViewsCount());

		// The floating jump button leads back to page 1, and its 20 hits.
		click(results, R.id.float_btn_jump);
		Dialog jump = latestDialog();
		((TextView) jump.findViewById(R.id.input_jump_page_num)).setText("1");
		jump.findViewById(R.id.dialog_go).performClick();
		waitFor(() -> rows(list).getCount() == 20);

		// A tapped hit opens the in-app browser on its url. head_btn_1 stays hidden while the page
		// history has nothing to go back to.
		rows(list).getView(0, null, list).performClick();
		SearchActivity browser = open(nextStarted(results));
		WebView web = (WebView) browser.findViewById(R.id.skt_news_web);
		String hit = ((SearchResult) rows(list).getItem(0)).url;
		assertEquals(hit, web.getUrl());
		assertEquals(View.GONE, browser.findViewById(R.id.head_btn_1).getVisibility());
		shadowOf(web).pushEntryToHistory(hit); // each page enters the history once loaded
		// Each link goes through the WebViewClient's shouldOverrideUrlLoading, as a tap on a link
		// in the page would, and is then pushed to history. That leaves three entries and shows
		// the back button.
		for (String link : new String[] { "/site/n1.html", "/site/n2.html" }) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + link);
			shadowOf(web).pushEntryToHistory(server.url() + link);
		}
		assertEquals(server.url() + "/site/n2.html", web.getUrl());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.head_btn_1).getVisibility());
		// Back first steps through the page history, hiding the button again on the first page;
		// only the third back finishes the screen.
		browser.onBackPressed();
		assertEquals(server.url() + "/site/n1.html", web.getUrl());
		browser.onBackPressed();
		assertEquals(hit, web.getUrl());
		assertEquals(View.GONE, browser.findViewById(R.id.head_btn_1).getVisibility());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void unopenedServiceLeadsToTheOfferOrTheServiceScreen() throws Exception {
		// With userState 0, checking the clients tab shows the no_open_service dialog instead of
		// loading companies, and its OK button starts OpenServiceActivity.
		HomeActivity home = loginToHome(newUser("13800000025", "secret1")); // userState 0: never opened
		((RadioButton) home.findViewById(R.id.tab_clients)).setChecked(true);
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		assertEquals(text(R.string.no_open_service), shown(latestDialog().findViewById(R.id.dialog_title)));
		latestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(OpenServiceActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// Quick search shows its own serviceDialog for this user; cancelling it finishes the
		// screen.
		click(home, R.id.search_btn);
		ShortcutSearchActivity search = open(nextStarted(home));
		waitFor(() -> search.serviceDialog != null && search.serviceDialog.isShowing());
		search.serviceDialog.findViewById(R.id.dialog_cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void blockedServiceOpensTheServiceScreen() throws Exception {
		// userState 3 skips the dialog: the tab goes straight to OpenServiceActivity and toasts
		// service_status_2.
		Store.User blocked = newUser("13800000026", "secret1");
		blocked.profile.put("userState", 3);
		HomeActivity home = loginToHome(blocked);
		((RadioButton) home.findViewById(R.id.tab_clients)).setChecked(true);
		assertEquals(OpenServiceActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals(text(R.string.service_status_2), lastToast());
	}

	@Test
	public void trialServicePromptsEveryFourthCompanyAndKeepsCollectAndCallsClosed() throws Exception {
		// ClientAdapter3's static promptEnabled is set so that the trial prompt is shown during
		// this test.
		setStatic(ClientAdapter3.class, "promptEnabled", true);
		Store.User user = newUser("13800000027", "secret1");
		user.profile.put("userState", 4);
		HomeActivity home = loginToHome(user);
		ListView list = clientsTab(home);
		View row = rows(list).getView(0, null, list);
		// Trial rows hide the company's phone.
		assertEquals(View.GONE, row.findViewById(R.id.client_phone).getVisibility());
		// The same row is tapped five times. The prompt shows on taps 1 and 5, so one tap in four,
		// and every tap still opens the company page, after cancel on the prompted ones.
		for (int i = 1; i <= 5; i++) {
			row.performClick();
			boolean prompt = i == 1 || i == 5;
			assertEquals(prompt, latestDialog() instanceof CollectShowDialog && latestDialog().isShowing());
			if (prompt) {
				latestDialog().findViewById(R.id.dialog_cancel).performClick(); // 立即跟进
			}
			assertEquals(ClientDetailsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		}

		ClientDetailsActivity details = tapRow(home, list, 1);
		click(details, R.id.details_left_btn);
		// On the company page, collecting with a trial service shows the userstatus_4 dialog
		// instead of adding the company.
		assertEquals(text(R.string.userstatus_4_dialog_title), shown(latestDialog().findViewById(R.id.dialog_title)));
		// The test waits for the phone text so that the tap reaches the loaded field and the toast
		// comes from the trial call rule.
		waitFor(() -> shown(details.findViewById(R.id.details_office_tel)).length() > 0);
		click(details, R.id.details_office_tel);
		assertEquals(text(R.string.userstatus_4_call), lastToast());
		// The server list stays empty, since nothing was collected.
		assertEquals(0, ClientsApi.of(server).clients(user).size());
	}

	@Test
	public void searchHistoryKeepsTheNewest30AndMovesARepeatToTheTop() throws Exception {
		LocalDataDao history = new LocalDataDao();
		// Saving 31 keywords exceeds the cap of 30, so the oldest one (1) is dropped and the list
		// runs 31 down to 2.
		for (int i = 1; i <= 31; i++) {
			history.saveKeyword("关键字" + i);
		}
		// Saving 5 again moves it to the top instead of adding a copy: 5, 31, 30, …, 6, 4, 3, 2.
		// That is still 30 entries, with 2 last at index 29.
		history.saveKeyword("关键字5");
		List<String> kept = history.getKeywords();
		assertEquals(30, kept.size());
		assertEquals("关键字5", kept.get(0));
		assertEquals("关键字31", kept.get(1));
		assertEquals("关键字2", kept.get(29));
	}
}
