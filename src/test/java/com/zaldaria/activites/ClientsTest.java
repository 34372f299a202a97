/*
 * Drives the client screens end to end under Robolectric: each test seeds users, clients,
 * follow-ups and leads through ClientsApi or LeadsApi on the base class's server, logs in, walks
 * from the me tab into a screen by clicks, and checks both what the screens show and what the
 * server's records hold afterwards. The helpers at the end reach list rows behind header wrappers,
 * the latest popup and dialog, and the KCalendar grid. PhoneBook answers the app's contact queries
 * from static rows and records what it inserts. The user field is set by seed or by fromMeTab and
 * then reused, so seed has to run before the first screen is opened when a test needs its client.
 */
package com.zaldaria.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaldaria.AppTestBase;
import com.zaldaria.R;
import com.zaldaria.fragments.ClientFollowListFragment;
import com.zaldaria.fragments.ClientFollowsFragment;
import com.zaldaria.fragments.ClientRecordFragment;
import com.zaldaria.fragments.SearchListFragment;
import com.zaldaria.model.Client;
import com.zaldaria.stub.ClientsApi;
import com.zaldaria.stub.LeadsApi;
import com.zaldaria.stub.Store;
import com.zaldaria.widgets.KCalendar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** My clients, the client hub, add and edit, follow-ups and visit plans, import and export contacts. */
public class ClientsTest extends AppTestBase {
	/**
	 * The logged-in user for the whole test; seed sets it, otherwise fromMeTab creates it, and
	 * every clients() query afterwards reads this same user's data.
	 */
	private Store.User user;

	private ClientsApi clients() {
		return ClientsApi.of(server);
	}

	/** The user with one client, 远方科技. */
	private Map<String, Object> seed() {
		user = newUser("13900000001", "secret1");
		// Type 3 is the deal type, shown as client_type_3; the returned map is the record the
		// server serves, so tests put into it to change what a screen loads and read it back to
		// see what the app saved.
		return clients().addClient(user, "远方科技", "王五", "13911112222", 3);
	}

	/** Logs in and opens a panel of the "me" tab. */
	private <T extends Activity> T fromMeTab(int panel) throws Exception {
		// Reusing the field lets a seeded user log in; only when nothing was seeded is a fresh
		// user made.
		user = user != null ? user : newUser("13900000001", "secret1");
		HomeActivity home = loginToHome(user);
		// The me tab's id is tab_friends; the panel click then starts the screen whose intent is
		// opened below.
		tab(home, R.id.tab_friends);
		click(home, panel);
		return open(nextStarted(home));
	}

	/** Opens a screen from the "+" menu of a screen. */
	private static <T extends Activity> T fromMenu(Activity activity, int item) throws Exception {
		// head_btn_1 is the "+" button; its popup is the application's latest one, so the item is
		// looked up there.
		click(activity, R.id.head_btn_1);
		popup().getContentView().findViewById(item).performClick();
		return open(nextStarted(activity));
	}

	@Test
	public void myClientsListSearchFilterRefreshMoreCallAndSms() throws Exception {
		seed();
		// With the seeded client this gives 12; phones run 13900001001 to 13900001009, then i = 10
		// gives 13900001000 and i = 11 repeats 13900001001.
		for (int i = 1; i <= 11; i++) {
			clients().addClient(user, "公司" + i, "联系人" + i, "1390000100" + (i % 10), 1);
		}
		// Belongs to another user, so the count stays 12 and not 13.
		clients().addClient(newUser("13900000002", "secret2"), "别人的客户", "钱七", "13911114444", 3);
		ClientManageActivity list = fromMeTab(R.id.my_client_panel);
		// The first page holds 10 of the 12 rows.
		waitRows(list.listView, 10);
		assertEquals("12", field(list, R.id.list_head_filter_count));
		scrollToEnd(list.listView);
		waitRows(list.listView, 12); // the next page loads at the bottom

		click(list, R.id.list_head_search_btn);
		// Only the seeded client's name contains 远方, so one row remains.
		search((EditText) list.findViewById(R.id.list_search_et), "远方");
		waitRows(list.listView, 1);
		View row = rows(list.listView).getView(0, null, list.listView);
		click(row, R.id.client_call_phone);
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13911112222", dial.getDataString());
		click(row, R.id.client_send_sms);
		assertEquals("smsto:13911112222", shadowOf(list).getNextStartedActivity().getDataString());

		click(list, R.id.list_search_close);
		waitRows(list.listView, 10);
		click(list, R.id.list_head_filter_btn);
		// The seeded client is this user's only type-3 client, so the filter leaves one row.
		choose(list.filterDialog, 4); // 成交客户
		waitRows(list.listView, 1);
		assertEquals(text(R.string.client_type_3), list.filterButton.getText().toString());

		// A second type-3 client is added server-side; the filter stays on, so the pull-down
		// refresh must show exactly 2.
		clients().addClient(user, "新客户", "赵六", "13911113333", 3);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the header shows the result a while
		pullDown(list.listView);
		waitRows(list.listView, 2);
	}

	@Test
	public void addClientWithAPhoneBookContact() throws Exception {
		// Contact 7 has two numbers, which makes the app ask which one to use.
		phoneBook(new String[] { "7", "李雷", "139-0000-2222" }, new String[] { "7", "李雷", "010 6666 8888" });
		CreateClientActivity create = fromMenu(fromMeTab(R.id.my_client_panel), R.id.create_new_client);
		click(create, R.id.choose_contact);
		Intent pick = shadowOf(create).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The returned contacts/7 URI takes PhoneBook's "contacts" path branch, so only contact
		// 7's rows come back.
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_number)).getChildAt(0).performClick();
		idle(); // two numbers: the first is chosen
		assertEquals("李雷", field(create, R.id.input_contact_et));
		// The dashes are stripped: 139-0000-2222 becomes 13900002222.
		assertEquals("13900002222", field(create, R.id.input_contact_phone_et));
		click(create, R.id.choose_client_type_et);
		// Position 1 is saved as clientType 2, as checked below.
		choose(create.typePicker, 1); // 意向客户
		type(create, R.id.input_client_name_et, "蓝海贸易");
		click(create, R.id.head_btn_1);
		confirm(); // the form is not complete: save anyway
		waitFor(create::isFinishing);
		assertEquals(text(R.string.create_client_success), lastToast());
		Map<String, Object> client = clients().clients(user).get(0);
		assertEquals("蓝海贸易", client.get("clientsName"));
		assertEquals("13900002222", client.get("clientMobileTel"));
		assertEquals(2, client.get("clientType"));
	}

	@Test
	public void newClientMistakesGiveTheirMessages() throws Exception {
		CreateClientActivity create = fromMenu(fromMeTab(R.id.my_client_panel), R.id.create_new_client);
		// Each save reports the first missing field in the order contact, phone, type, and none of
		// the attempts stores a client.
		assertEquals(text(R.string.please_input_client_contact), clickForToast(create, R.id.head_btn_1));
		type(create, R.id.input_contact_et, "韩梅梅");
		assertEquals(text(R.string.please_input_client_phone), clickForToast(create, R.id.head_btn_1));
		type(create, R.id.input_contact_phone_et, "13900003333");
		assertEquals(text(R.string.choose_client_type), clickForToast(create, R.id.head_btn_1));
		assertTrue(clients().clients(user).isEmpty());
	}

	private ClientManageDetailsActivity openHub(Map<String, Object> client) throws Exception {
		ClientManageActivity list = fromMeTab(R.id.my_client_panel);
		// Waits until every client of the user is listed, then walks rows until the ucId matches.
		waitRows(list.listView, clients().clients(user).size());
		int row = 0;
		while (!((Client) rows(list.listView).getItem(row)).ucId.equals(client.get("ucId"))) {
			row++;
		}
		rows(list.listView).getView(row, null, list.listView).performClick();
		return open(nextStarted(list));
	}

	@Test
	public void clientHubInfoCallEditExportDelete() throws Exception {
		Map<String, Object> client = seed();
		// Set on the served record before the hub opens, so the hub must load it from the server.
		client.put("clientsAddress", "北京市朝阳区");
		// No rows: the provider is registered only so the export's inserts land in
		// PhoneBook.inserted.
		phoneBook();
		ClientManageDetailsActivity hub = openHub(client);
		waitFor(() -> field(hub, R.id.details_client_address).equals("北京市朝阳区"));

		click(hub, R.id.details_client_phone);
		// The seeded client has no office phone, so that button is disabled and button 2 dials the
		// mobile.
		assertTrue(!popup().getContentView().findViewById(R.id.popup_btn_1).isEnabled()); // no office phone
		popup().getContentView().findViewById(R.id.popup_btn_2).performClick();
		assertEquals("tel:13911112222", shadowOf(hub).getNextStartedActivity().getDataString());

		click(hub, R.id.export);
		confirm();
		waitFor(() -> text(R.string.create_contact_success).equals(lastToast()));
		// Index 0 is the export's first insert; the name and number rows come after it.
		assertEquals("王五", PhoneBook.inserted.get(1).getAsString("data2"));
		assertEquals("13911112222", PhoneBook.inserted.get(2).getAsString("data1"));

		click(hub, R.id.details_edit_client_btn);
		CreateClientActivity edit = open(shadowOf(hub).getNextStartedActivity());
		// The edit form keeps the client's type, so clientType stays 3 after the save.
		assertEquals(text(R.string.client_type_3), field(edit, R.id.choose_client_type_et));
		type(edit, R.id.input_client_address_et, "上海市浦东新区");
		click(edit, R.id.head_btn_1);
		confirm();
		waitFor(edit::isFinishing);
		assertEquals("上海市浦东新区", client.get("clientsAddress"));
		assertEquals(3, client.get("clientType"));

		click(hub, R.id.details_delete_client_btn);
		confirm();
		waitFor(hub::isFinishing);
		assertTrue(clients().clients(user).isEmpty());
	}

	@Test
	public void callPopupOffersTheOfficePhoneOnceTheClientHasOne() throws Exception {
		seed();
		ClientManageActivity list = fromMeTab(R.id.my_client_panel);
		waitRows(list.listView, 1);
		rows(list.listView).getView(0, null, list.listView).performClick();
		// Kept as a controller so the test can later send the hub through its lifecycle by hand.
		ActivityController<ClientManageDetailsActivity> kept = Robolectric
				.buildActivity(ClientManageDetailsActivity.class, nextStarted(list)).setup();
		ClientManageDetailsActivity hub = kept.get();
		click(hub, R.id.details_client_phone);
		assertFalse(popup().getContentView().findViewById(R.id.popup_btn_1).isEnabled()); // no office phone yet
		popup().getContentView().findViewById(R.id.popup_btn_cancel).performClick();

		click(hub, R.id.details_edit_client_btn);
		CreateClientActivity edit = open(shadowOf(hub).getNextStartedActivity());
		// Giving an office phone is what should enable popup_btn_1 once the hub reloads.
		type(edit, R.id.input_client_tel_et, "01066668888");
		click(edit, R.id.head_btn_1);
		confirm();
		waitFor(edit::isFinishing);
		kept.pause().stop().restart().start().resume(); // back on the hub: it loads the client again
		waitFor(() -> field(hub, R.id.details_client_tel).equals("01066668888"));
		click(hub, R.id.details_client_phone);
		View call = popup().getContentView().findViewById(R.id.popup_btn_1);
		assertTrue(call.isEnabled());
		call.performClick();
		assertEquals("tel:01066668888", shadowOf(hub).getNextStartedActivity().getDataString());
	}

	@Test
	public void clientHubFollowUpsTabAndAddMenu() throws Exception {
		Map<String, Object> client = seed();
		// A follow-up on a second client checks that the hub lists only its own client's ones.
		Map<String, Object> other = clients().addClient(user, "近邻公司", "赵六", "13911113333", 1);
		clients().addFollow(user, client, null, "首次拜访", "2024-03-01", "介绍产品", null, null);
		clients().addFollow(user, other, null, "电话沟通", "2024-03-02", "约时间", null, null);
		ClientManageDetailsActivity hub = openHub(client);
		click(hub, R.id.client_record_tab);
		idle();
		ListView records = listOf(fragment(hub, ClientRecordFragment.class));
		waitRows(records, 1); // its own follow-ups only
		// Positions 0 and 1 are the list's headers, so position 2 is the first follow-up.
		records.performItemClick(null, 2, 0);
		CR_DetailsActivity details = open(nextStarted(hub));
		waitFor(() -> field(details, R.id.details_client_name).equals("远方科技"));
		assertEquals("首次拜访", field(details, R.id.details_theme));

		CreateVisitPlanActivity visit = fromMenu(hub, R.id.create_about_record);
		assertEquals("远方科技", field(visit, R.id.choose_client_et));
		// The client field carries the chosen client's ucId as its tag.
		assertEquals(client.get("ucId"), visit.clientEdit.getTag());
		click(hub, R.id.head_btn_1);
		popup().getContentView().findViewById(R.id.create_about_business).performClick();
		Intent business = nextStarted(hub);
		assertEquals(CreateBusinessActivity.class.getName(), business.getComponent().getClassName());
		assertEquals("远方科技", ((Client) business.getSerializableExtra("Add_bClient")).clientsName);
	}

	@Test
	public void followUpsLoadAfterTheirReplyCameWhileTheScreenWasAway() throws Exception {
		Map<String, Object> client = seed();
		clients().addFollow(user, client, null, "首次拜访", "2024-03-01", "介绍产品", null, null);
		ClientManageDetailsActivity hub = openHub(client);
		click(hub, R.id.client_record_tab);
		ListView records = listOf(fragment(hub, ClientRecordFragment.class));
		waitRows(records, 1);
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		synchronized (server.store()) { // back on the screen, its reload's reply waits until the screen is away again
			// Instrumentation runs onStop, onRestart and onStart as the system would; the second
			// stop comes before the reload's reply can be handled.
			app.callActivityOnStop(hub);
			app.callActivityOnRestart(hub);
			app.callActivityOnStart(hub);
			app.callActivityOnStop(hub);
		}
		repliesHandled();
		// Once replies are handled, coming back must still show the one follow-up.
		app.callActivityOnRestart(hub);
		app.callActivityOnStart(hub);
		waitRows(records, 1);
	}

	private static void pickClient(CreateVisitPlanActivity visit) throws Exception {
		click(visit, R.id.choose_client_et);
		// The picker lists this user's clients; with only the seeded client, row 0 is 远方科技.
		ListView picker = (ListView) visit.clientPopup.getContentView().findViewById(R.id.choose_client_list);
		waitRows(picker, 1);
		rows(picker).getView(0, null, picker).performClick();
	}

	/** Theme, type 上门拜访 and stage 方案报价; with a date, this visit too. */
	private static void fillVisit(CreateVisitPlanActivity visit, String theme, LocalDate date) {
		type(visit, R.id.input_visit_theme_et, theme);
		click(visit, R.id.choose_visit_methods_et);
		// The same methodPopup serves both choices: position 1 of the visit type is saved as
		// followType 2, position 2 of the stage as sellStage 3.
		choose(visit.methodPopup, 1);
		click(visit, R.id.choose_advance_stage_et);
		choose(visit.methodPopup, 2);
		// Without a date the visit section is left empty, as for a plan.
		if (date != null) {
			pickDate(visit, R.id.choose_visit_date_et, date);
			type(visit, R.id.input_visit_desc_et, "演示了新版本");
		}
	}

	@Test
	public void recordAFollowUpWithThePickersAndCalendar() throws Exception {
		Map<String, Object> client = seed();
		CreateVisitPlanActivity visit = fromMenu(fromMeTab(R.id.my_visit_panel), R.id.create_new_record);
		pickClient(visit);
		fillVisit(visit, "产品演示", LocalDate.now());
		LocalDate next = LocalDate.now().plusDays(3);
		// Three days after this visit, so the next-visit rule is met.
		pickDate(visit, R.id.choose_next_visit_date_et, next);
		type(visit, R.id.input_next_visit_desc_et, "商谈报价");
		click(visit, R.id.head_btn_1);
		waitFor(visit::isFinishing);
		assertEquals(text(R.string.create_visit_plan_success), lastToast());
		Map<String, Object> follow = clients().follows(user).get(0);
		assertEquals(client.get("ucId"), follow.get("ucId"));
		assertEquals(2, follow.get("followType"));
		assertEquals(3, follow.get("sellStage"));
		assertEquals(LocalDate.now().toString(), follow.get("followDate"));
		assertEquals(next.toString(), follow.get("nextFollowDate"));
		// Saved from create_new_record, so this is a record, not a plan.
		assertEquals(false, follow.get("plan"));
	}

	@Test
	public void visitMistakesAndTheNextVisitRule() throws Exception {
		seed();
		CreateVisitPlanActivity visit = fromMenu(fromMeTab(R.id.my_visit_panel), R.id.create_new_record);
		// The checks come in order: no client on save, a next date before this visit's date, a
		// lead before a client.
		assertEquals(text(R.string.please_choose_client), clickForToast(visit, R.id.head_btn_1));
		assertEquals(text(R.string.please_choose_this_visit_date), clickForToast(visit, R.id.choose_next_visit_date_et));
		assertEquals(text(R.string.please_choose_client_1), clickForToast(visit, R.id.choose_business_et));
		pickClient(visit);
		fillVisit(visit, "产品演示", LocalDate.now());
		// Clearing the description after fillVisit filled it gives the visit-content message.
		type(visit, R.id.input_visit_desc_et, "");
		assertEquals(text(R.string.please_input_visit_content), clickForToast(visit, R.id.head_btn_1));
		type(visit, R.id.input_visit_desc_et, "演示了新版本");
		// A next date earlier than this visit is refused with a toast and the field is cleared.
		pickDate(visit, R.id.choose_next_visit_date_et, LocalDate.now().minusDays(1)); // before this visit
		assertEquals(text(R.string.next_visit_date_error), lastToast());
		assertEquals("", field(visit, R.id.choose_next_visit_date_et));
		pickDate(visit, R.id.choose_next_visit_date_et, LocalDate.now()); // the same day is allowed
		assertEquals(LocalDate.now().toString(), field(visit, R.id.choose_next_visit_date_et));
		// Clearing the next date makes the save ask for confirmation before storing.
		type(visit, R.id.choose_next_visit_date_et, "");
		click(visit, R.id.head_btn_1); // no next visit: asks first
		assertEquals(text(R.string.next_visit_data_null_prompt),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		confirm();
		waitFor(visit::isFinishing);
		// The missing next visit is stored as an empty string.
		assertEquals("", clients().follows(user).get(0).get("nextFollowDate"));
	}

	@Test
	public void aCancelledConfirmSavesWhatTheFormHoldsWhenSavedAgain() throws Exception {
		seed();
		CreateVisitPlanActivity visit = fromMenu(fromMeTab(R.id.my_visit_panel), R.id.create_new_record);
		pickClient(visit);
		fillVisit(visit, "产品演示", LocalDate.now());
		click(visit, R.id.head_btn_1); // no next visit: asks first
		// Cancelling leaves the form open, and the later edits are the values that get saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		type(visit, R.id.input_visit_theme_et, "方案讲解");
		// A past date is accepted for this visit.
		pickDate(visit, R.id.choose_visit_date_et, LocalDate.now().minusDays(1));
		type(visit, R.id.input_visit_desc_et, "讲了报价方案");
		click(visit, R.id.head_btn_1);
		confirm();
		waitFor(visit::isFinishing);
		Map<String, Object> follow = clients().follows(user).get(0);
		assertEquals("方案讲解", follow.get("followTitle"));
		assertEquals(LocalDate.now().minusDays(1).toString(), follow.get("followDate"));
		assertEquals("讲了报价方案", follow.get("followContent"));
	}

	@Test
	public void seeEditAndDeleteAFollowUp() throws Exception {
		Map<String, Object> client = seed();
		// A follow-up with a next date of 2099-01-02 shows in the centre's records list.
		Map<String, Object> follow = clients().addFollow(user, client, null, "首次拜访", "2024-03-01", "介绍产品",
				"2099-01-02", "回访");
		VisitPlanActivity centre = fromMeTab(R.id.my_visit_panel);
		ListView records = listOf(fragment(centre, ClientFollowListFragment.class));
		waitRows(records, 1);
		records.performItemClick(null, 2, 0);
		CR_DetailsActivity details = open(nextStarted(centre));
		waitFor(() -> field(details, R.id.details_communicate).equals("电话"));
		assertEquals("初步接触", field(details, R.id.details_stage));
		assertEquals("2099-01-02", field(details, R.id.details_next_date));

		click(details, R.id.details_edit_btn);
		CreateVisitPlanActivity edit = open(nextStarted(details));
		assertEquals("远方科技", field(edit, R.id.choose_client_et));
		type(edit, R.id.input_visit_theme_et, "二次拜访");
		click(edit, R.id.head_btn_1);
		waitFor(edit::isFinishing);
		assertEquals(text(R.string.edit_visit_plan_success), lastToast());
		// The served record is changed in place; the type stays 1 because the edit leaves it
		// untouched.
		assertEquals("二次拜访", follow.get("followTitle"));
		assertEquals(1, follow.get("followType"));

		click(details, R.id.details_delete_btn);
		confirm();
		waitFor(details::isFinishing);
		assertTrue(clients().follows(user).isEmpty());
	}

	@Test
	public void visitCentreListsAndSearchesFollowUpsAndPlans() throws Exception {
		Map<String, Object> client = seed();
		clients().addFollow(user, client, null, "首次拜访", "2024-03-01", "介绍产品", null, null);
		clients().addFollow(user, client, null, "电话回访", "2024-03-05", "问反馈", null, null);
		clients().addFollow(user, client, null, "月底签约", null, null, "2099-01-31", "带合同");
		VisitPlanActivity centre = fromMeTab(R.id.my_visit_panel);
		ListView records = listOf(fragment(centre, ClientFollowListFragment.class));
		ListView plans = listOf(fragment(centre, SearchListFragment.class));
		waitRows(records, 2);
		waitRows(plans, 1);
		// Only 电话回访 contains 电话.
		search(searchIn(records), "电话");
		waitRows(records, 1);
		click(centre, R.id.tab_visit_plan);
		search(searchIn(plans), "签约");
		waitRows(plans, 1);
		plans.performItemClick(null, 2, 0);
		Intent plan = nextStarted(centre);
		// The plans list opens details with IS_plan set, which hides the this-visit panel.
		assertTrue(plan.getBooleanExtra("IS_plan", false));
		CR_DetailsActivity details = open(plan);
		waitFor(() -> field(details, R.id.details_next_date).equals("2099-01-31"));
		assertEquals(View.GONE, details.findViewById(R.id.this_visited_panel).getVisibility());

		CreateVisitPlanActivity visit = fromMenu(centre, R.id.create_new_plan);
		assertEquals(View.GONE, visit.findViewById(R.id.visited_panel).getVisibility());
		pickClient(visit);
		fillVisit(visit, "方案讲解", null); // a plan has no visit yet
		pickDate(visit, R.id.choose_next_visit_date_et, LocalDate.now().plusDays(7));
		type(visit, R.id.input_next_visit_desc_et, "讲解方案");
		click(visit, R.id.head_btn_1);
		waitFor(visit::isFinishing);
		// Index 3 is the fourth follow-up, after the three seeded ones.
		assertEquals(true, clients().follows(user).get(3).get("plan"));

		ContactRecordActivity older = start(ContactRecordActivity.class, null); // nothing opens it
		waitRows((ListView) older.findViewById(R.id.contact_reword_result_list), 2);
	}

	@Test
	public void aLeadsFollowUpsAndAddingOne() throws Exception {
		Map<String, Object> client = seed();
		LeadsApi.Lead lead = LeadsApi.of(server).add(user, "年度采购", 1, 1); // the leads' part of the stand-in
		// Giving the lead the client's ucId and name ties it to 远方科技.
		lead.ucId = (String) client.get("ucId");
		lead.clientName = "远方科技";
		clients().addFollow(user, client, lead.id, "报价跟进", "2024-03-01", "发了报价", null, null);
		clients().addFollow(user, client, null, "闲聊", "2024-03-02", "无", null, null);
		VisitPlanActivity centre = fromMeTab(R.id.my_visit_panel);
		ListView records = listOf(fragment(centre, ClientFollowListFragment.class));
		waitRows(records, 2);
		// The list runs newest first, so 闲聊 is at position 2 and 报价跟进 at 3.
		records.performItemClick(null, 3, 0); // 报价跟进, the older
		CR_DetailsActivity details = open(nextStarted(centre));
		waitFor(() -> field(details, R.id.details_about_business).equals("年度采购"));
		click(details, R.id.business_jump_panel);
		BusinessContactActivity page = open(nextStarted(details));
		click(page, R.id.tab_dynamic);
		// Only one follow-up carries the lead's id, so the lead's dynamic tab shows one row.
		waitRows(listOf(fragment(page, ClientFollowsFragment.class)), 1);

		CreateVisitPlanActivity visit = fromMenu(page, R.id.create_about_record);
		assertEquals("远方科技", field(visit, R.id.choose_client_et));
		assertEquals("年度采购", field(visit, R.id.choose_business_et));
		fillVisit(visit, "再次报价", LocalDate.now());
		click(visit, R.id.head_btn_1);
		confirm(); // no next visit
		waitFor(visit::isFinishing);
		// Index 2 is the follow-up added here; its sellId must be the lead's id.
		assertEquals(lead.id, clients().follows(user).get(2).get("sellId"));
	}

	@Test
	public void importPhoneContactsAsClients() throws Exception {
		phoneBook(new String[] { "1", "张三", "138-0000-1111" }, new String[] { "2", "李四", "13800002222" },
				new String[] { "3", "张伟", "138 0000 3333" });
		ClientManageActivity list = fromMeTab(R.id.my_client_panel);
		ImportContactActivity importer = fromMenu(list, R.id.import_contact);
		waitRows(importer.contactList, 3);
		// 张 matches 张三 and 张伟, so two rows are left.
		searchIn(importer.contactList).setText("张");
		waitRows(importer.contactList, 2);
		importer.contactAdapter.getView(0, null, importer.contactList).performClick();
		importer.contactAdapter.getView(1, null, importer.contactList).performClick();
		click(importer, R.id.choose_client_type_et);
		// Position 0 is the 潜在客户 type.
		choose(importer.clientTypePicker, 0); // 潜在客户
		click(importer, R.id.import_contact_btn);
		confirm();
		waitFor(importer::isFinishing);
		assertEquals(text(R.string.improt_contacts_succ), lastToast());
		// Index 1 is 张伟, whose spaced number 138 0000 3333 is stored as 13800003333.
		assertEquals("13800003333", clients().clients(user).get(1).get("clientMobileTel"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The list screen was opened before the import, so only a pull-down shows the two new
		// clients.
		pullDown(list.listView);
		waitRows(list.listView, 2); // they stand in my client list
	}

	@Test
	public void importNeedsATypeAndAChoice() throws Exception {
		phoneBook(new String[] { "1", "张三", "13800001111" });
		ImportContactActivity importer = fromMenu(fromMeTab(R.id.my_client_panel), R.id.import_contact);
		waitRows(importer.contactList, 1);
		assertEquals(text(R.string.choose_client_type), clickForToast(importer, R.id.import_contact_btn));
		click(importer, R.id.choose_client_type_et);
		choose(importer.clientTypePicker, 0);
		Dialog before = ShadowDialog.getLatestDialog();
		click(importer, R.id.import_contact_btn); // no contact chosen: nothing happens
		// The same latest dialog shows that no confirm dialog was opened.
		assertTrue(ShadowDialog.getLatestDialog() == before);
	}

	// ---- helpers ----

	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header views wrap their adapter; the wrapped one holds only the data rows, so
		// counts and positions exclude headers.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static void waitRows(final ListView list, final int count) throws Exception {
		// Waits for an adapter first, then for the exact row count, not a minimum.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == count);
	}

	private static ListView listOf(Fragment fragment) {
		// Every list fragment here uses the same list id.
		return (ListView) fragment.getView().findViewById(R.id.business_and_reward_list);
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first fragment of the class, or null when none is attached.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The search field in a list's header (position 1, under the pull header). */
	private static EditText searchIn(ListView list) {
		// Asked of the header-wrapped adapter, position 1 is a header view, not a data row.
		return (EditText) list.getAdapter().getView(1, null, list).findViewById(R.id.list_search_et);
	}

	private static void search(EditText field, String keyword) {
		field.setText(keyword);
		// Setting the text alone does not search; the editor's search action triggers it.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Scrolls to the list's footer, where the next page loads. */
	private static void scrollToEnd(ListView list) {
		// At most 100 steps, each at least one pixel, idling so a footer load can run; it stops
		// once the footer is the last visible item.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(Math.max(1, list.getHeight() - 1));
			idle();
		}
	}

	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves go to y = 60, 110, ..., 310, six events, each timed t plus its y, a 300-pixel drag
		// from y = 10.
		for (int y = 60; y <= 310; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// The finger lifts at 310 after 400 ms, ending the pull that triggers the refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, 310, 0));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Positions go straight to choose_item_list, with no header offset.
	 */
	private static void choose(PopupWindow popup, int position) {
		((ListView) popup.getContentView().findViewById(R.id.choose_item_list)).performItemClick(null, position, 0);
	}

	/** The newest dialog's ok button. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
	}

	/** Picks a day in the calendar the field opens, then closes it. */
	private static void pickDate(Activity activity, int field, LocalDate day) {
		click(activity, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		KCalendar calendar = (KCalendar) dialog.findViewById(R.id.popupwindow_calendar);
		// Month distance: for 2024-03 on a calendar showing 2023-11, 24291 - 24287 = 4, so next
		// month is clicked four times.
		for (int months; (months = day.getYear() * 12 + day.getMonthValue() - calendar.getCalendarYear() * 12
				- calendar.getCalendarMonth()) != 0;) {
			dialog.findViewById(months > 0 ? R.id.popupwindow_calendar_next_month : R.id.popupwindow_calendar_last_month)
					.performClick();
		}
		// getValue() % 7 makes Sunday 0, so the grid starts on Sunday; if the 1st is a Wednesday
		// (3), day 15 is cell 17, row 2, column 3.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		((ViewGroup) ((ViewGroup) calendar.getChildAt(1)).getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
		// The enter button closes the calendar and sets the field.
		dialog.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		idle();
	}

	private static String field(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(View view, int id) {
		view.findViewById(id).performClick();
	}

	private void phoneBook(String[]... rows) {
		// The lists are static, so they are shared between the test and the provider Robolectric
		// creates, and must be reset for each test.
		PhoneBook.rows.clear();
		PhoneBook.rows.addAll(Arrays.asList(rows));
		PhoneBook.inserted.clear();
		// Registered under the contacts authority, so the app's contact queries and inserts reach
		// this provider.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** The phone's contacts, rows {contact id, name, number}; what the app writes goes to inserted. */
	public static class PhoneBook extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();
		static final List<ContentValues> inserted = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Without a projection the rows carry id, name and number.
			String[] cols = projection != null ? projection : new String[] { "_id", "display_name", "data1" };
			MatrixCursor cursor = new MatrixCursor(cols);
			// For contacts/7 the path segments are contacts and 7, so the id comes from the URI;
			// other queries take it from the first selection argument, or list every row when
			// there is none.
			boolean one = "contacts".equals(uri.getPathSegments().get(0)); // contacts/<id>
			String id = one ? uri.getLastPathSegment() : args != null ? args[0] : null;
			for (String[] row : rows) {
				if (id == null || id.equals(row[0])) {
					Object[] values = new Object[cols.length];
					for (int i = 0; i < cols.length; i++) {
						// Any column ending in id gets the contact id, display_name the name, and
						// any other column the number, so data1 reads as the number.
						values[i] = cols[i].endsWith("id") ? row[0] : cols[i].equals("display_name") ? row[1] : row[2];
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			// Each insert returns the URI with the running count: the first is /1, the second /2.
			return ContentUris.withAppendedId(uri, inserted.size());
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
