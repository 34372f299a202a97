/*
 * Shows one client's contact details and lets the user call, edit, delete or export the client, or
 * open the visit-plan screen for it. The host must call setClient before onActivityCreated, which
 * binds the views and fills the fields already known locally. Each onStart then asks the server
 * for the full detail as request type 0. Results come back through the ApiCallback methods, which
 * drop responses while the paused flag is set. Delete (type 1) and export go through confirmation
 * dialogs whose listeners call back into this fragment, and the export runs on a worker thread
 * that reports back through the host activity.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.CreateClientActivity;
import com.zaldaria.activites.CreateVisitPlanActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

/**
 * 客户联系人详情
 *
 */
public class ClientDetailFragment extends Fragment implements OnClickListener, ApiCallback{
	
	/**
	 * Only name, tel, contact and phone are filled in bindViews; the other fields wait for the
	 * server detail in onResult.
	 */
	private TextView nameView, telView, addressView, contactView, 
			phoneView, emailView, qqView, descView, createTimeView;
	/**
	 * callPhoneButton, callMobileButton and addVisitPlanButton belong to the call popup and stay
	 * null until showCallPopup first runs.
	 */
	private Button editButton, deleteButton,
		callPhoneButton, callMobileButton, addVisitPlanButton;
	
	/**
	 * Built once by showCallPopup and reused for every later tap on the phone field.
	 */
	private PopupWindow callPopup;
	private ImageButton exportButton;
	/**
	 * Built on the first export tap and reused afterwards.
	 */
	CollectDialog exportDialog;
	
	/**
	 * Created in onAttach with this fragment as its callback, so each request made here comes back
	 * to onResult or onResultCode.
	 */
	private ApiRequester requestHelper;
	/**
	 * Host activity cast in onAttach; ExportContactsTask and ExportResultRunnable also use it to
	 * post results and hide progress.
	 */
	BaseActivity activity;
	
	/**
	 * Set through setClient before onActivityCreated; the detail response updates this same object
	 * in place.
	 */
	Client client;
	
	/**
	 * True from onPause until the next onStart or onResume; onResult drops responses while it is
	 * set.
	 */
	private boolean paused = false;
	
	/**
	 * Builds the popup only on the first call and wires its buttons to onClick. It does not
	 * display the popup; the phone-field branch of onClick sets the button texts and then shows
	 * it.
	 */
	private void showCallPopup() {
		if (callPopup == null) {
			View callView = getActivity().getLayoutInflater()
					.inflate(R.layout.popup_choose_call, null);
			callPopup = new PopupWindow(callView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			callPopup.setAnimationStyle(R.style.pop_anim_style);
			callPopup.setFocusable(true);
			callPopup.setTouchable(true);
			// A background drawable is set together with setOutsideTouchable so that touches
			// outside the popup can dismiss it.
			callPopup.setBackgroundDrawable(new BitmapDrawable());
			callPopup.setOutsideTouchable(true);
			
			callView.setFocusableInTouchMode(true);
			
			callPhoneButton = (Button) callView.findViewById(R.id.popup_btn_1);
			callPhoneButton.setOnClickListener(this);
			callMobileButton = (Button) callView.findViewById(R.id.popup_btn_2);
			callMobileButton.setOnClickListener(this);
			
			addVisitPlanButton = (Button) callView.findViewById(R.id.popup_btn_add_visitplan);
			addVisitPlanButton.setVisibility(View.VISIBLE);
			addVisitPlanButton.setOnClickListener(this);
			
			callView.findViewById(R.id.popup_btn_cancel).setOnClickListener(this);
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_client_manager, container, false);
		return view;
	}
	
	/**
	 * Must run after the view exists, so onActivityCreated calls it.
	 */
	private void bindViews() {
		
		nameView = (TextView) getView().findViewById(R.id.details_client_name);
		telView = (TextView) getView().findViewById(R.id.details_client_tel);
		addressView = (TextView) getView().findViewById(R.id.details_client_address);
		contactView = (TextView) getView().findViewById(R.id.details_client_contact);
		phoneView = (TextView) getView().findViewById(R.id.details_client_phone);
		emailView = (TextView) getView().findViewById(R.id.details_client_email);
		qqView = (TextView) getView().findViewById(R.id.details_client_qq);
		descView = (TextView) getView().findViewById(R.id.details_client_desc);
		createTimeView = (TextView) getView().findViewById(R.id.client_create_time);
		
		nameView.setText(client.clientsName);
		telView.setText(client.phone);
		contactView.setText(client.linkMan);
		phoneView.setText(client.mobile);
		
		editButton = (Button) getView().findViewById(R.id.details_edit_client_btn);
		deleteButton = (Button) getView().findViewById(R.id.details_delete_client_btn);
		
		// Tapping the mobile field opens the call popup.
		phoneView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		exportButton = (ImageButton) getView().findViewById(R.id.export);
		exportButton.setOnClickListener(this);
		
	}
	
	/**
	 * Request type 0; onResult matches this number and refreshes every field from the response's
	 * result object.
	 */
	private void requestClientDetail() {
		activity.showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("ucId", client.ucId);
		
		requestHelper.requestWithType(0
				, "https://api.crm.example/index.php?c=users_clients&a=client_detail"
				, params);
	}
	
	CollectDialog deleteDialog;
	
	/**
	 * Request type 1, sent by DeleteConfirmListener after the user confirms; a response to it
	 * finishes the host activity.
	 */
	final void requestDelete() {
		activity.showProgress(R.string.delete_client_prompt);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("ucId", client.ucId);
		
		requestHelper.requestWithType(1
				, "https://api.crm.example/index.php?c=users_clients&a=client_delete"
				, params);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fails at once when setClient was not called, because bindViews and every request read
		// client.
		if (client == null) {
			throw new NullPointerException(toString()+":"+client+" is null");
		}
		bindViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("::::::::::::::::::::::::::::::::::::::::::onStart");
		paused = false;
		// Runs on every start, so coming back to this screen, for example from the edit screen,
		// reloads the detail.
		requestClientDetail();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes this client to the visit-plan screen and closes the popup.
		case R.id.popup_btn_add_visitplan:
			Intent intent = new Intent(getActivity()
					, CreateVisitPlanActivity.class);
			
			intent.putExtra("Add_cClient"
					, client);
			
			startActivity(intent);
			callPopup.dismiss();
			break;
		case R.id.details_edit_client_btn:{
			Intent editIntent = new Intent(getActivity(), CreateClientActivity.class);
			editIntent.putExtra("Edit_Client", client);
			startActivity(editIntent);
		}
			break;
		case R.id.details_delete_client_btn:
			// The dialog is built once; its OK listener calls requestDelete and then dismisses it.
			if (deleteDialog == null) {
				deleteDialog = new CollectDialog(getActivity());
				deleteDialog.setTitleText(getString(R.string.delete_client_title));
				deleteDialog.setMessage(getString(R.string.delete_client_message));
				deleteDialog.styleButtons();
				deleteDialog.setOkClickListener(new DeleteConfirmListener(this));
			}
			deleteDialog.show();
			break;
		case R.id.export:{
			if (exportDialog == null) {
				exportDialog = new CollectDialog(getActivity());
				exportDialog.setTitleText(getString(R.string.export_clients));
				// The message is formatted only once, with the linkMan the client has when the
				// dialog is first built.
				exportDialog.setMessage(String.format(getString(R.string.export_clients_prompt)
						, client.linkMan));
				exportDialog.setOkClickListener(new ExportConfirmListener(this));
			}
			
			exportDialog.show();
		}
			break;
		case R.id.details_client_phone:{
			showCallPopup();
			
			String telNumber = telView.getText().toString();
			String mobileNumber = phoneView.getText().toString();
			// Both buttons are re-enabled first because the popup is reused, and an earlier tap
			// may have disabled one.
			callPhoneButton.setEnabled(true);
			callMobileButton.setEnabled(true);
			// An empty number is replaced by a placeholder label and its button is disabled. For
			// example, an empty tel with a filled mobile leaves only the mobile button usable, and
			// the other button shows the no_tel text.
			if (telNumber == null || "".equals(telNumber)) {
				telNumber = getString(R.string.no_tel);
				callPhoneButton.setEnabled(false);
			}
			if (mobileNumber == null || "".equals(mobileNumber)) {
				mobileNumber = getString(R.string.no_phone);
				callMobileButton.setEnabled(false);
			}
			callPhoneButton.setText(telNumber);
			callMobileButton.setText(mobileNumber);
			
			// Shown at the bottom of the decor view; a second tap while the popup is open only
			// updates the texts.
			if (!callPopup.isShowing()) {
				callPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		}
			break;
		case R.id.popup_btn_1:
			try {
				// Dials the number in telView, not the button label, so the placeholder text is
				// never dialed. ACTION_DIAL opens the dialer without placing the call.
				Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telView.getText().toString()));
				callPhoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(callPhoneIntent);
			} catch (Exception e) {
				// The popup is dismissed only when starting the dialer fails; after a successful
				// start it stays open.
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
				callPopup.dismiss();
			}
			break;
		case R.id.popup_btn_2:
			try {
				Intent callMobileIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneView.getText().toString()));
				callMobileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(callMobileIntent);
			} catch (Exception e) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
				callPopup.dismiss();
			}		
			break;
		case R.id.popup_btn_cancel:
			callPopup.dismiss();
			break;
		}
	}
	
	@Override
	public void onResultCode(int requestType, int code) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onResult(int requestType, JSONObject response) {
		
		// While paused, every response is dropped, including a delete result, so the activity is
		// not finished in that case.
		if (!paused) {
			if (requestType == 0) {
				JSONObject detailsJson = response.optJSONObject("result");
				if (detailsJson == null) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				} else {
					// updateClient merges the result into the shared Client; addTime is then
					// copied separately, and each view is refreshed from the client.
					client.updateClient(detailsJson);
					
					client.addTime = detailsJson.optString("addTime");
					createTimeView.setText(client.addTime);
					
					nameView.setText(client.clientsName);
					telView.setText(client.phone);
					contactView.setText(client.linkMan);
					phoneView.setText(client.mobile);
					addressView.setText(client.clientAddress);
					
					emailView.setText(client.clientEmail);
					qqView.setText(client.clientQq);
					// The leading tabs and space indent the description text.
					descView.setText("\t\t "+client.getContent());
				}
			} else if (requestType == 1) {
				
				ToastUtils.showIconToast(ToastUtils.iconRemind
						, R.string.delete_success);
				// The cached count is decremented only while it is positive, so it never drops
				// below zero: 1 becomes 0, and 0 stays 0.
				if (UserInfo.getClientCount() > 0) {
					UserInfo.setClientCount(UserInfo.getClientCount() - 1);
				}
				getActivity().finish();
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity makes this cast throw.
		this.activity = (BaseActivity) activity;
		requestHelper = new ApiRequester(this.activity);
		requestHelper.setCallback(this);
	}
	
	/**
	 * Call this before the fragment reaches onActivityCreated.
	 */
	public void setClient(Client client){
		this.client = client;
	}
	
	/**
	 * Shows progress on the UI thread, then inserts the contact on a new thread;
	 * ExportContactsTask posts ExportResultRunnable back to report the outcome and hide the
	 * progress.
	 */
	public void exportContacts(String name, String mobile, String email) {
		activity.showProgress(R.string.exporting_clients);
		new Thread(new ExportContactsTask(this
				, name, mobile, email)
				).start();
	}
}
