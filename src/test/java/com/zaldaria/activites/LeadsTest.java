/*
 * Robolectric tests that drive the app's sales-lead screens against the test server. They cover
 * publishing to the market, private leads of a client, the user's own lists, a lead's page, market
 * filters and buying, and public leads on the user card. Each test seeds users, clients and leads
 * through the server's stub APIs, then clicks through real activities and fragments. Afterwards it
 * checks both what the screen shows and what the server's store holds. The helpers below find
 * views in popups, dialogs and nested fragment pagers, and wait for list replies to arrive.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.fragments.BusinessListFragment2;
import com.zaldaria.fragments.BusinessListFragment3;
import com.zaldaria.fragments.ProductListFragment;
import com.zaldaria.stub.ClientsApi;
import com.zaldaria.stub.LeadsApi;
import com.zaldaria.stub.Store;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sales leads: publish, create and edit, my leads, one lead's page, the market and buying, public leads. */
public class LeadsTest extends AppTestBase {

	/**
	 * A fresh wrapper over the shared test server on each call, so the leads it reads are the
	 * store's current ones.
	 */
	private LeadsApi leads() {
		return LeadsApi.of(server);
	}

	/** Logs in and opens "my leads" from the "me" tab. */
	private BusinessManageActivity myLeads(Store.User user) throws Exception {
		// The full path a user takes, tab then panel button, so the management screen starts from
		// a real intent rather than being built directly.
		HomeActivity home = loginToHome(user);
		tab(home, R.id.tab_friends);
		click(home, R.id.my_business_panel_btn);
		return open(nextStarted(home));
	}

	private static PopupWindow popup() {
		// Only the popup shown most recently is reachable, so callers must open the popup right
		// before using it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks a view of the popup shown last. */
	private static void clickPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	/** Picks the row of the list shown in the last popup. */
	private static void pick(int listId, int position) {
		ListView list = (ListView) popup().getContentView().findViewById(listId);
		// The row view is built through the adapter, and the position doubles as the item id.
		// Idling afterwards lets the pick's handlers run before the next step.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Clicks a field that opens a choice list and picks its row. */
	private static void choose(Activity activity, int id, int position) {
		click(activity, id);
		// Every such field opens a popup whose list has the same id, which is why one helper
		// serves all of them.
		pick(R.id.choose_item_list, position);
	}

	/** The view of the page of this class in the screen's pagers. */
	private static View page(FragmentActivity activity, Class<?> type) {
		View view = find(activity.getSupportFragmentManager(), type);
		if (view == null) {
			// Fails at once with the fragment type named, rather than letting a later lookup hit a
			// null view.
			throw new AssertionError(type + " not shown");
		}
		return view;
	}

	private static View find(FragmentManager manager, Class<?> type) {
		for (Fragment f : manager.getFragments()) {
			// A depth-first search through each fragment and its child fragments. A fragment of
			// the right type with no view yet gives null, so the search moves on to the next
			// fragment instead of stopping there.
			View view = type.isInstance(f) ? f.getView() : find(f.getChildFragmentManager(), type);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	/** The rows of a list with headers, waiting for the reply that fills it with n rows. */
	private static ZrcListView list(View page, int id, int n) throws Exception {
		ZrcListView list = (ZrcListView) page.findViewById(id);
		// Counts only the wrapped rows, so the pull header and any list header never count toward
		// n.
		waitFor(() -> rows(list).getCount() == n);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		// These lists carry header views, so the adapter is a HeaderViewListAdapter. Row indices
		// used with the inner adapter start at the first real row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String rowText(ListView list, int i, int id) {
		// Builds a fresh row view with no convertView, so the text reflects the adapter's current
		// data rather than a recycled view.
		return ((TextView) rows(list).getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Pulls the list down to refresh it. */
	private static void pullDown(View list) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last refresh's result is put away
		// All events share one down time and have rising event times, so the list sees a single
		// gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Six moves, from y 60 to 310 in steps of 50, drag the finger 300 pixels below the down
		// point at y 10.
		for (int y = 60; y <= 310; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Lifting at the last move's point ends the drag where it reached, which fires the
		// refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, 310, 0));
	}

	/** Clicks a view of the dialog shown last. */
	private static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Idling lets the click's work, such as a reply or a new popup, settle before the test
		// looks again.
		idle();
	}

	/** Opens row i of a lead list whose rows follow the pull header and one header of its own. */
	private static <T extends Activity> T openRow(Activity host, ListView list, int i) throws Exception {
		// The list's own positions count both headers, so row 0 is position 2. The view is null
		// because the list's click handling here uses only the position.
		list.performItemClick(null, i + 2, i + 2);
		return open(nextStarted(host));
	}

	/** Picks the first client in the client picker the form opens. */
	private static void pickClient(Activity form) throws Exception {
		click(form, R.id.choose_client_et);
		ZrcListView clients = (ZrcListView) popup().getContentView().findViewById(R.id.choose_client_list);
		// The client list loads from the server, so this waits until exactly the one seeded client
		// is in it.
		waitFor(() -> rows(clients).getCount() == 1);
		rows(clients).getView(0, null, clients).performClick();
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The phone book: one contact with one number. */
	public static class PhoneBook extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// A path containing "phones" means the number lookup. Any other path means the contact
			// row with name and id.
			boolean phones = uri.getPath().contains("phones");
			MatrixCursor cursor = new MatrixCursor(phones ? new String[] { Phone.NUMBER }
					: new String[] { Contacts.DISPLAY_NAME, Contacts._ID });
			// The picked contact's name and number come from here, and the publish test expects
			// them to be filled into the form.
			cursor.addRow(phones ? new Object[] { "13812345678" } : new Object[] { "张三", 1 });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void publishesALeadToTheMarket() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		BusinessManageActivity manage = myLeads(user);
		click(manage, R.id.head_btn_1);
		clickPopup(R.id.add_business);
		ReleaseBusinessActivity release = open(nextStarted(manage));
		// The province field starts filled with a default value before the user touches it.
		assertEquals("北京", shown(release, R.id.choose_province_et));
		// Registered under the contacts authority before the pick result arrives, so the screen's
		// lookup of the returned contact hits PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		click(release, R.id.choose_contact);
		Intent pick = nextStarted(release);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Sends back a contact URI ending in id 1, as a contact picker would, so the screen
		// queries the name and then the phone number.
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "1")));
		assertEquals("张三", shown(release, R.id.input_business_contact_et));
		assertEquals("13812345678", shown(release, R.id.input_business_contact_phone_et));
		type(release, R.id.input_business_name_et, "采购办公家具");
		choose(release, R.id.choose_business_industry_et, 2);
		choose(release, R.id.choose_business_source_et, 1);
		choose(release, R.id.choose_advance_stage_et, 5);
		// After stage row 5 is chosen, the public box is visible, and the test checks it before
		// ticking it.
		assertEquals(View.VISIBLE, release.findViewById(R.id.to_public).getVisibility());
		((CheckBox) release.findViewById(R.id.to_public)).setChecked(true);
		click(release, R.id.choose_advance_stage_et);
		popup().dismiss(); // the stage list closed without a pick: the stage and the public box stay
		type(release, R.id.input_estimate_money_et, "80000");
		type(release, R.id.input_get_integral_et, "30");
		// The description is still empty here, so saving gives the generic "input all" message
		// instead of finishing.
		assertEquals(text(R.string.please_input_all), clickForToast(release, R.id.head_btn_1));
		type(release, R.id.input_desc_et, "五十套桌椅");
		assertEquals(text(R.string.release_business_success), clickForToast(release, R.id.head_btn_1));
		assertTrue(release.isFinishing());
		LeadsApi.Lead lead = leads().leads(user).get(0);
		assertEquals("采购办公家具", lead.name);
		// The price comes from the typed "30". The codes follow the chosen rows plus one: industry
		// row 2 gives calling 3, stage row 5 gives stage 6.
		assertEquals(30, lead.price);
		assertEquals(3, lead.calling);
		assertEquals(6, lead.stage);
		assertTrue(lead.published);
		// The ticked public box shows up as exp on the stored lead, alongside its published flag.
		assertTrue(lead.exp);
	}

	@Test
	public void publishingMistakesGiveTheServersMessages() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		HomeActivity home = loginToHome(user);
		// This form is reached from the home screen's quick-add popup, not from the leads screen.
		click(home, R.id.home_fast_add);
		clickPopup(R.id.release_business);
		ReleaseBusinessActivity release = open(nextStarted(home));
		type(release, R.id.input_business_contact_et, "Tom");
		type(release, R.id.input_business_contact_phone_et, "123");
		type(release, R.id.input_business_name_et, "采购办公家具");
		choose(release, R.id.choose_business_industry_et, 2);
		choose(release, R.id.choose_business_source_et, 1);
		choose(release, R.id.choose_advance_stage_et, 1);
		type(release, R.id.input_estimate_money_et, "80000");
		type(release, R.id.input_get_integral_et, "1.5");
		type(release, R.id.input_desc_et, "五十套桌椅");
		assertEquals(text(R.string.contact_name_must_be_chinese), clickForToast(release, R.id.head_btn_1));
		type(release, R.id.input_business_contact_et, "张三");
		assertEquals(text(R.string.the_phone_wrongful), clickForToast(release, R.id.head_btn_1));
		type(release, R.id.input_business_contact_phone_et, "13812345678");
		// The price "1.5" is left as typed, so the third save fails on it being non-integer.
		assertEquals(text(R.string.integral_value_must_be_an_integer), clickForToast(release, R.id.head_btn_1));
		assertFalse(release.isFinishing());
		// No save got through, so the store holds no lead at all.
		assertTrue(leads().leads().isEmpty());
	}

	@Test
	public void myLeadsListSearchFilterPageAndAdd() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		for (int i = 1; i <= 16; i++) {
			// Lead 2 gets a different third value, and leads 5, 10 and 15 get a different fourth
			// value. The filters below are built on these.
			leads().add(user, "商机" + i, i == 2 ? 3 : 1, i % 5 == 0 ? 4 : 1);
		}
		// The one published lead is marked rejected, so the published tab's row shows the
		// not-validated status.
		leads().review(leads().publish(user, "已发布商机", 20, 0, 2, 1), LeadsApi.REJECTED);
		BusinessManageActivity manage = myLeads(user);
		View unpublished = page(manage, BusinessListFragment2.class);
		// Sixteen leads but fifteen rows: the first page holds fifteen, newest first, so row 0 is
		// the last one added.
		ZrcListView list = list(unpublished, R.id.business_and_reward_list, 15);
		assertEquals("商机16", rowText(list, 0, R.id.business_reward_name));
		assertEquals("张先生", rowText(list, 0, R.id.business_reward_client_contact));
		waitFor(() -> {
			// Each pass scrolls almost a full height, which keeps the list moving until the next
			// page loads and adds the sixteenth row.
			list.scrollListBy(Math.max(1, list.getHeight() - 1));
			return rows(list).getCount() == 16;
		});

		unpublished.findViewById(R.id.list_filter_btn).performClick();
		unpublished.findViewById(R.id.filter_advance_stage_btn).performClick();
		ListView options = (ListView) unpublished.findViewById(R.id.choose_item_list);
		// The options list here belongs to the page's filter panel, not to a popup, so its clicks
		// go straight to it.
		options.performItemClick(null, 4, 4);
		unpublished.findViewById(R.id.filter_ok_btn).performClick();
		// Three rows are left, leads 5, 10 and 15 with the other fourth value, and the newest of
		// them comes first.
		list(unpublished, R.id.business_and_reward_list, 3);
		assertEquals("商机15", rowText(list, 0, R.id.business_reward_name));
		unpublished.findViewById(R.id.list_filter_btn).performClick();
		unpublished.findViewById(R.id.filter_business_source_btn).performClick();
		// Source row 3 keeps only lead 2. The search text does not match that lead's name, so both
		// together leave no row.
		options.performItemClick(null, 3, 3);
		((TextView) unpublished.findViewById(R.id.list_search_et)).setText("商机1");
		unpublished.findViewById(R.id.filter_ok_btn).performClick();
		// An empty result shows the no-results view instead of any rows.
		waitFor(() -> unpublished.findViewById(R.id.no_has_list_result).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list).getCount());
		unpublished.findViewById(R.id.filter_reset_btn).performClick();
		// Reset clears the filters and the search, and the first page of fifteen comes back.
		list(unpublished, R.id.business_and_reward_list, 15);

		click(manage, R.id.released_business_tab);
		// Switching tabs builds the published page, so idling comes before its fragment is looked
		// up.
		idle();
		ZrcListView published = list(page(manage, BusinessListFragment3.class), R.id.business_and_reward_list, 1);
		assertEquals(text(R.string.vaildateno), rowText(published, 0, R.id.business_reward_status));
		click(manage, R.id.head_btn_1);
		clickPopup(R.id.release_business);
		// From the leads screen, the popup's add entry opens the private-lead form, unlike the
		// market publish form.
		assertEquals(CreateBusinessActivity.class.getName(), nextStarted(manage).getComponent().getClassName());
	}

	@Test
	public void myPublishedLeadsLoadAfterTheirReplyCameWhileTheScreenWasAway() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		leads().publish(user, "已发布商机", 20, 0, 2, 1);
		HomeActivity home = loginToHome(user);
		tab(home, R.id.tab_friends);
		click(home, R.id.my_business_panel_btn);
		Intent next = nextStarted(home);
		BusinessManageActivity manage;
		// Holding the store's lock holds back the server's replies, so the screen is opened and
		// paused before any list data comes.
		synchronized (server.store()) { // the lists' replies wait until the screen is away
			manage = open(next);
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(manage);
		}
		// The replies are handled while the screen is still paused, which is the case under test.
		repliesHandled();
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(manage);
		click(manage, R.id.released_business_tab);
		list(page(manage, BusinessListFragment3.class), R.id.business_and_reward_list, 1);
	}

	@Test
	public void myLeadPagePublishesWithdrawsAndDeletes() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		LeadsApi.Lead lead = leads().add(user, "商机A", 2, 3);
		BusinessManageActivity manage = myLeads(user);
		ZrcListView list = list(page(manage, BusinessListFragment2.class), R.id.business_and_reward_list, 1);
		// The page loads its data after opening, so fields are read only once the name has
		// arrived.
		BusinessContactActivity details = openRow(manage, list, 0);
		waitFor(() -> "商机A".equals(shown(details, R.id.details_business_name)));
		assertEquals("张先生", shown(details, R.id.details_client_name));
		assertEquals("客户介绍", shown(details, R.id.details_business_from));
		click(details, R.id.details_rb_business_btn);
		clickDialog(R.id.choose_business_industry_et);
		pick(R.id.choose_item_list, 0);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_et)).setText("2.5");
		// Old toasts are cleared, so the wait below matches only the toast from this click.
		ShadowToast.reset();
		clickDialog(R.id.dialog_ok);
		waitFor(() -> text(R.string.integral_value_must_be_an_integer).equals(lastToast()));
		click(details, R.id.details_rb_business_btn);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_et)).setText("25");
		clickDialog(R.id.dialog_ok);
		// A published lead's page hides the publish button. Industry row 0 is stored as calling 1.
		waitFor(() -> details.findViewById(R.id.details_rb_business_btn).getVisibility() == View.GONE);
		assertTrue(lead.published);
		assertEquals(25, lead.price);
		assertEquals(1, lead.calling);

		// Rejecting it on the server makes the published tab list it with a withdraw action.
		leads().review(lead, LeadsApi.REJECTED);
		details.finish();
		click(manage, R.id.released_business_tab);
		ZrcListView published = (ZrcListView) page(manage, BusinessListFragment3.class).findViewById(R.id.business_and_reward_list);
		// The published page has already loaded, so a pull-down is needed to fetch the lead that
		// has just turned published.
		pullDown(published);
		waitFor(() -> rows(published).getCount() == 1);
		BusinessContactActivity mine = openRow(manage, published, 0);
		assertEquals(text(R.string.back_business), shown(mine, R.id.details_rb_business_btn));
		click(mine, R.id.details_rb_business_btn);
		clickDialog(R.id.dialog_ok);
		// After withdrawing, the button's text switches back to publish only, and the store's flag
		// is cleared.
		waitFor(() -> text(R.string.only_release).equals(shown(mine, R.id.details_rb_business_btn)));
		assertFalse(lead.published);
		click(mine, R.id.details_delete_business_btn);
		clickDialog(R.id.dialog_ok);
		// Deleting finishes the page once the server has confirmed it.
		waitFor(mine::isFinishing);
		assertTrue(leads().leads(user).isEmpty());
	}

	@Test
	public void createsAndEditsAPrivateLeadOfAClient() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		ClientsApi.of(server).addClient(user, "星辰科技", "李四", "13700000000", 1);
		BusinessManageActivity manage = myLeads(user);
		click(manage, R.id.head_btn_1);
		clickPopup(R.id.release_business);
		CreateBusinessActivity create = open(nextStarted(manage));
		// With no client chosen, saving stops at that message before checking anything else.
		assertEquals(text(R.string.please_choose_client), clickForToast(create, R.id.head_btn_1));
		pickClient(create);
		assertEquals("星辰科技", shown(create, R.id.choose_client_et));
		type(create, R.id.input_business_name_et, "年度采购");
		choose(create, R.id.choose_business_source_et, 0);
		type(create, R.id.input_estimate_money_et, "120000");
		choose(create, R.id.choose_advance_stage_et, 5);
		((CheckBox) create.findViewById(R.id.to_public)).setChecked(true);
		click(create, R.id.choose_date_et);
		// Confirming the date dialog without changes accepts the date it offers.
		clickDialog(R.id.dialog_ok);
		assertEquals(text(R.string.please_input_business_desc), clickForToast(create, R.id.head_btn_1));
		type(create, R.id.input_desc_et, "全年办公用品");
		assertEquals(text(R.string.create_business_success), clickForToast(create, R.id.head_btn_1));
		LeadsApi.Lead lead = leads().leads(user).get(0);
		assertEquals("星辰科技", lead.clientName);
		assertEquals(6, lead.stage);
		assertTrue(lead.exp);
		// The public box sets exp, yet a private lead stays unpublished.
		assertFalse(lead.published);

		ZrcListView list = (ZrcListView) page(manage, BusinessListFragment2.class).findViewById(R.id.business_and_reward_list);
		// The unpublished list loaded before the lead existed, so it must be refreshed to show it.
		pullDown(list);
		waitFor(() -> rows(list).getCount() == 1);
		BusinessContactActivity details = openRow(manage, list, 0);
		waitFor(() -> "年度采购".equals(shown(details, R.id.details_business_name)));
		click(details, R.id.details_edit_business_btn);
		CreateBusinessActivity edit = open(nextStarted(details));
		// The edit form opens with the lead's stored stage already filled in; row 5 earlier
		// produced this label.
		assertEquals("签约成交", shown(edit, R.id.choose_advance_stage_et));
		type(edit, R.id.input_business_name_et, "年度集中采购");
		assertEquals(text(R.string.edit_business_success), clickForToast(edit, R.id.head_btn_1));
		assertEquals("年度集中采购", lead.name);
		// Editing changes the existing lead in place, since the count stays at one.
		assertEquals(1, leads().leads(user).size());
	}

	/**
	 * Kept after market() so tests can use the home screen as the host whose started intents
	 * openRow reads.
	 */
	private HomeActivity home;

	/** Logs in and opens the lead page of the market tab. */
	private View market(Store.User user) throws Exception {
		home = loginToHome(user);
		((RadioButton) home.findViewById(R.id.title_radio_3)).setChecked(true);
		idle();
		return page(home, ProductListFragment.class);
	}

	@Test
	public void marketFiltersByKeywordAreaAndIndustry() throws Exception {
		Store.User seller = newUser("13900000002", "secret2");
		leads().publish(seller, "办公家具采购", 30, 0, 2, 1);
		leads().publish(seller, "培训课程采购", 20, 0, 2, 4);
		leads().publish(seller, "服务器采购", 50, 2, 0, 1);
		leads().add(seller, "未发布的采购", 1, 1);
		View market = market(newUser("13900000001", "secret1"));
		// Only two of the three published leads show in the starting area. Newest first puts the
		// later one at row 0.
		ZrcListView list = list(market, R.id.business_and_reward_list, 2); // the user's area: 北京 朝阳区
		assertEquals("培训课程采购", rowText(list, 0, R.id.business_reward_name));
		assertEquals("销售0002", rowText(list, 0, R.id.business_reward_user_name));
		assertEquals("互联网", rowText(list, 0, R.id.business_reward_industry));
		TextView search = (TextView) market.findViewById(R.id.list_search_et);
		search.setText("家具");
		// The search runs on the keyboard's search action, not on each keystroke.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list(market, R.id.business_and_reward_list, 1);
		// Closing the search drops the keyword and brings both rows back.
		market.findViewById(R.id.list_search_close).performClick();
		list(market, R.id.business_and_reward_list, 2);

		market.findViewById(R.id.calling_screen_panel).performClick();
		// The industry pick only takes effect once the filter is confirmed with OK.
		pick(R.id.choose_item_list, 4);
		market.findViewById(R.id.my_filter_ok).performClick();
		list(market, R.id.business_and_reward_list, 1);
		market.findViewById(R.id.area_screen_panel).performClick();
		// Province row 2 and city row 0 form the area in which the lead missing from the first
		// list appears.
		pick(R.id.choose_province_list, 2);
		pick(R.id.choose_city_list, 0);
		market.findViewById(R.id.calling_screen_panel).performClick();
		pick(R.id.choose_item_list, 1);
		market.findViewById(R.id.my_filter_ok).performClick();
		list(market, R.id.business_and_reward_list, 1);
		assertEquals("服务器采购", rowText(list, 0, R.id.business_reward_name));
		// My location puts the label back to the user's own area, and industry row 1 stays picked.
		market.findViewById(R.id.my_location).performClick();
		assertEquals("北京-朝阳区", ((TextView) market.findViewById(R.id.screen_area_tv)).getText().toString());
		market.findViewById(R.id.my_filter_ok).performClick();
		list(market, R.id.business_and_reward_list, 1);
		// Back in the user's area, industry row 1 leaves one lead, not the one the other area
		// gave.
		assertEquals("办公家具采购", rowText(list, 0, R.id.business_reward_name));
	}

	@Test
	public void cancelAfterTwoPicksShowsTheFilterStillInForce() throws Exception {
		View market = market(newUser("13900000001", "secret1"));
		TextView area = (TextView) market.findViewById(R.id.screen_area_tv);
		TextView industry = (TextView) market.findViewById(R.id.screen_calling_tv);
		assertEquals("北京-朝阳区", area.getText().toString());
		String allIndustries = industry.getText().toString();
		// Uses rows 2 and 3 so the picks differ from the defaults and from each other, and the
		// second round overwrites the first.
		for (int i = 2; i < 4; i++) {
			market.findViewById(R.id.area_screen_panel).performClick();
			pick(R.id.choose_province_list, i);
			pick(R.id.choose_city_list, 0);
			market.findViewById(R.id.calling_screen_panel).performClick();
			pick(R.id.choose_item_list, i);
		}
		market.findViewById(R.id.my_filter_cel).performClick();
		assertEquals("北京-朝阳区", area.getText().toString());
		assertEquals(allIndustries, industry.getText().toString());
	}

	@Test
	public void cancelKeepsTheWholeCountryLabelOfAnAreaOutsideTheList() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		user.profile.put("userProvince", "海外");
		View market = market(user);
		market.findViewById(R.id.my_filter_cel).performClick();
		assertEquals(text(R.string.all_country), ((TextView) market.findViewById(R.id.screen_area_tv)).getText().toString());
	}

	private static double balance(Store.User user) {
		// Read as a Number because tests store doubles while other values may come back as other
		// numeric types.
		return ((Number) user.profile.get("userScore")).doubleValue();
	}

	@Test
	public void buyingALeadMovesItsPriceAndAShortBalanceOffersRecharge() throws Exception {
		Store.User seller = newUser("13900000002", "secret2");
		LeadsApi.Lead lead = leads().publish(seller, "办公家具采购", 30, 0, 2, 1);
		Store.User buyer = newUser("13900000001", "secret1");
		// A balance of 20 is below the price of 30, so the first purchase must fail.
		buyer.profile.put("userScore", 20.0);
		ZrcListView list = list(market(buyer), R.id.business_and_reward_list, 1);
		BusinessDetailsActivity details = openRow(home, list, 0);
		waitFor(() -> "办公家具采购".equals(shown(details, R.id.details_business_name)));
		// The area label joins province and city with a space, unlike the dash in the market's
		// filter label.
		assertEquals("北京 朝阳区", shown(details, R.id.details_business_area));
		click(details, R.id.details_right_btn);
		clickDialog(R.id.dialog_ok);
		waitFor(() -> text(R.string.integral_not_enough_title).equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString()));
		clickDialog(R.id.dialog_ok);
		// Confirming the shortfall dialog starts the recharge screen and charges nothing.
		assertEquals(RechangeActivity.class.getName(), nextStarted(details).getComponent().getClassName());
		assertEquals(20.0, balance(buyer), 0);

		buyer.profile.put("userScore", 100.0); // topped up
		click(details, R.id.details_right_btn);
		clickDialog(R.id.dialog_ok);
		waitFor(() -> details.findViewById(R.id.details_right_btn).getVisibility() == View.GONE);
		// 100 minus the price of 30 leaves 70. The seller gains the 30.
		assertEquals(70.0, balance(buyer), 0);
		assertEquals(30.0, balance(seller), 0);
		assertEquals(buyer.id, lead.buyer);
		// Buying also adds the lead's contact to the buyer's clients and makes the lead one of the
		// buyer's.
		assertEquals("13812345678", ClientsApi.of(server).clients(buyer).get(0).get("clientMobileTel"));
		assertEquals("办公家具采购", leads().leads(buyer).get(0).name);
	}

	@Test
	public void marketHidesBuyingOwnLeadsAndATakenLeadSaysSo() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		user.profile.put("userScore", 100.0);
		Store.User seller = newUser("13900000002", "secret2");
		LeadsApi.Lead taken = leads().publish(seller, "办公家具采购", 30, 0, 2, 1);
		leads().publish(user, "我的商机", 10, 0, 2, 1);
		leads().review(leads().publish(seller, "未通过的商机", 10, 0, 2, 1), LeadsApi.REJECTED);
		// Three leads are published but the rejected one is hidden, leaving two, with the user's
		// own newest at row 0.
		ZrcListView list = list(market(user), R.id.business_and_reward_list, 2);
		BusinessDetailsActivity mine = openRow(home, list, 0);
		waitFor(() -> "我的商机".equals(shown(mine, R.id.details_business_name)));
		assertEquals(View.GONE, mine.findViewById(R.id.details_right_btn).getVisibility());
		BusinessDetailsActivity other = openRow(home, list, 1);
		waitFor(() -> "办公家具采购".equals(shown(other, R.id.details_business_name)));
		// Opening another user's lead records the viewer on it in the store.
		assertTrue(taken.visitors.contains(user.id));
		// Set after the page loaded, so the screen still offers the buy button and the server must
		// refuse.
		taken.buyer = newUser("13900000003", "secret3").id; // bought by another meanwhile
		click(other, R.id.details_right_btn);
		ShadowToast.reset();
		clickDialog(R.id.dialog_ok);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(text(R.string.the_business_is_geted), lastToast());
		// The refused purchase leaves the balance untouched.
		assertEquals(100.0, balance(user), 0);
	}

	@Test
	public void publicLeadOnTheUserCardShowsAndTurnsPrivate() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		ClientsApi.of(server).addClient(user, "星辰科技", "李四", "13700000000", 1);
		HomeActivity home = loginToHome(user);
		tab(home, R.id.tab_friends);
		click(home, R.id.details_user_logo);
		UserInfosActivity card = open(nextStarted(home));
		waitFor(() -> card.findViewById(R.id.no_public_business).getVisibility() == View.VISIBLE);
		click(card, R.id.choose_public_business);
		CreateBusinessActivity create = open(nextStarted(card));
		pickClient(create);
		type(create, R.id.input_business_name_et, "年度采购");
		choose(create, R.id.choose_business_source_et, 1);
		type(create, R.id.input_estimate_money_et, "120000");
		click(create, R.id.choose_date_et);
		clickDialog(R.id.dialog_ok);
		type(create, R.id.input_desc_et, "全年办公用品");
		assertEquals(text(R.string.create_business_success), clickForToast(create, R.id.head_btn_1));
		// Created from the card, the form finishes with this result code, which the card expects
		// back.
		assertEquals(666, shadowOf(create).getResultCode());
		// The result is handed to the card by hand, with the code the form set, so the card
		// reloads its public list.
		shadowOf(card).receiveResult(new Intent(card, CreateBusinessActivity.class), 666, null);
		ListView list = (ListView) card.findViewById(R.id.publiuc_business_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Tapping the row opens a details popup that loads on its own. Its fields are read only
		// once the loading bar is gone.
		View popup = popup().getContentView();
		waitFor(() -> popup.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
		// No stage was picked in this form, yet the popup shows the same label stage row 5 gave in
		// the create test.
		assertEquals("签约成交", ((TextView) popup.findViewById(R.id.details_business_advance)).getText().toString());
		assertEquals("客户介绍", ((TextView) popup.findViewById(R.id.details_business_from)).getText().toString());
		popup.findViewById(R.id.details_edit_business_btn).performClick();
		// The popup's edit button asks for confirmation and then makes the lead private, so the
		// card shows no public lead again.
		clickDialog(R.id.dialog_ok);
		waitFor(() -> card.findViewById(R.id.no_public_business).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(leads().leads(user).get(0).exp);
	}

	@Test
	public void visitFormPicksALeadOfTheChosenClient() throws Exception {
		Store.User user = newUser("13900000001", "secret1");
		Object ucId = ClientsApi.of(server).addClient(user, "星辰科技", "李四", "13700000000", 1).get("ucId");
		// Only this lead is tied to the client's id. The second one is not, so the picker should
		// list just one.
		leads().add(user, "年度采购", 1, 1).ucId = (String) ucId;
		leads().add(user, "别的客户的商机", 1, 1);
		HomeActivity home = loginToHome(user);
		click(home, R.id.home_fast_add);
		clickPopup(R.id.create_recard);
		CreateVisitPlanActivity visit = open(nextStarted(home));
		pickClient(visit);
		click(visit, R.id.choose_business_et);
		ZrcListView sells = (ZrcListView) popup().getContentView().findViewById(R.id.choose_client_list);
		waitFor(() -> rows(sells).getCount() == 1);
		// The picker list has two headers, so position 2 is its first lead.
		sells.performItemClick(null, 2, 2);
		assertEquals("年度采购", shown(visit, R.id.choose_business_et));
	}
}
