/*
 * Logs in as a fresh user, then opens every activity the manifest declares and fails with a list
 * of any that throw while being built or show nothing in their content view. extras gives each
 * screen, keyed by its simple class name, the extras it is opened with, using small model objects;
 * unlisted screens get a bare intent. Names starting with WX are checked only for not throwing.
 * The test also asserts that at least 70 activities are declared.
 */
package com.zaldaria;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.zaldaria.model.Client;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.Friend;
import com.zaldaria.model.News;
import com.zaldaria.model.Product;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.SellRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every Activity the manifest declares opens, logged in, with the extras its callers give, and shows its layout. */
public class ScreensTest extends AppTestBase {

	/**
	 * The model objects are built fresh on each call, with only a few id, name and mobile fields
	 * set.
	 */
	private static Intent extras(Intent intent, String name) {
		Client client = new Client();
		client.ucId = "1";
		client.clientsName = "客户";
		client.mobile = "13800000001";
		Friend friend = new Friend();
		friend.friendId = "10001";
		SellInfo sell = new SellInfo();
		sell.sellId = "1";
		SellLead reward = new SellLead();
		reward.sellxsId = "1";
		// Matching is by simple class name, so same-named activities in different packages would
		// get the same extras.
		switch (name) {
		case "BusinessContactActivity":
		case "BusinessDetailsActivity":
			return intent.putExtra("Business_Extra", sell);
		case "BusinessOrderDetailsActivity":
		case "EditOrderClientActivity":
			return intent.putExtra("Business_Orders_ID", "1");
		case "CR_DetailsActivity":
			return intent.putExtra("Record_Extra", new FollowUp());
		case "ClientDetailsActivity":
			return intent.putExtra("Search_Client_Extra", client).putExtra("Search_Client_Keyword_Extra", "公司");
		case "ClientManageDetailsActivity":
			return intent.putExtra("ObjectExtra", client);
		case "CreateVisitPlanActivity":
			return intent.putExtra("Add_cClient", client);
		case "FriendDetailsActivity":
		case "SktChatActivity":
			return intent.putExtra("Friend_Extra", friend);
		case "UserInfosActivity":
			return intent.putExtra("User_Friend", friend);
		case "GiftDetailsActivity":
			return intent.putExtra("Extra_Gift_ID", "1");
		case "MyBusinessOrderDetailsActivity":
			return intent.putExtra("Business_Order", new Product());
		case "MyRewardDetailsActivity":
			return intent.putExtra("Reward_Extra", reward);
		case "RewardDetailsActivity":
			return intent.putExtra("Reward_Extra", reward);
		case "ProvideBusinessActivity":
			return intent.putExtra("Reward_Provide_Extra", reward);
		case "PBusinessDateilsActivity":
			return intent.putExtra("Provider_Extra", new SellRecord()).putExtra("Ismy_Extra", 1);
		case "PhotoAlbumActivity":
			return intent.putExtra("photo_urls", new String[] { "http://m.app.example/a.png" }).putExtra("index", 0);
		// PAY_ActivityTitle carries a string resource id, an int, rather than text.
		case "OrderActivity":
			return intent.putExtra("PAY_ProductName", "服务").putExtra("PAY_ProductPrice", "100")
					.putExtra("PAY_ProductDesc", "一年").putExtra("PAY_ActivityTitle", R.string.app_name);
		case "SearchActivity":
			return intent.putExtra("Sogou_Search_URL", "http://www.sogou.example/web?query=a");
		case "SearchResultsActivity":
			return intent.putExtra("Sogou_Search_Keyword", "公司");
		case "ShortcutSearchActivity":
			return intent.putExtra("Keyword_Extra", "公司");
		case "SktNewsActivity":
			return intent.putExtra("SKT_NEWS", new News());
		case "TendersDetailsActivity":
			return intent.putExtra("Tenders_ID", "1");
		case "HomeActivity":
			return intent.putExtra("PreviousActivity", 1000);
		default:
			return intent;
		}
	}

	@Test
	public void everyDeclaredScreenShows() throws Exception {
		// Logs in through the real login screen first, so every screen opens in a logged-in
		// session.
		loginToHome(newUser("13800000007", "secret7"));
		ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> blank = new ArrayList<String>();
		for (ActivityInfo info : declared) {
			// Simple name after the last dot; for example, com.zaldaria.activites.HomeActivity
			// gives HomeActivity.
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			Intent intent = extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name), name);
			Activity activity;
			try {
				activity = open(intent);
			} catch (RuntimeException e) {
				e.printStackTrace();
				blank.add(name + " (" + e + ")");
				continue;
			}
			// android.R.id.content is the frame that setContentView fills, so having no children
			// there means no layout was set.
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			// the WeChat entries hand the SDK's answer on and close: they have no screen
			if (!name.startsWith("WX") && (content == null || content.getChildCount() == 0)) {
				blank.add(name);
			}
		}
		assertTrue("no layout shown: " + blank, blank.isEmpty());
		// Makes sure the loop did not pass with only a handful of activities read from the
		// manifest.
		assertTrue(declared.length >= 70);
	}
}
