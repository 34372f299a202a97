/*
 * Shows the user's clients in a popup the height of the screen, page by page from the server, with
 * a search bar as the list header, and returns the client chosen through the adapter's action
 * callback. It sends no client id, so showAtLocation always refreshes and opens. refresh and
 * loadMore send request types 0 and 1 and reset or advance the page. onResult appends parsed
 * Client rows and uses page_nums to decide whether more pages may load, while onResultCode ends
 * the pending refresh or load-more. Row taps are not handled here: the adapter calls
 * onClientAction, which stores the client and dismisses the popup.
 */
package com.zaldaria.widgets;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.CreateClientActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ClientActionListener;
import com.zaldaria.adapter.ClientAdapter2;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientPickerPopup extends PopupWindow implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ClientActionListener, ApiCallback {
    private Client selectedClient;
    private BaseActivity activity;
    private ApiRequester requester;
    private TextView titleView;
    private ImageButton backButton;
    private Button addButton;
    private ZrcListView listView;
    private ImageView emptyView;
    /**
     * Number of the page last requested; refresh resets it to 1 and loadMore increments it before
     * requesting.
     */
    private int page;
    private EditText searchEdit;
    private ImageButton clearButton;
    private String keyword;
    private ClientAdapter2 clientAdapter;
    
    public ClientPickerPopup(BaseActivity activity1)
    {
        // The keyword starts as "" rather than null, so the first request sends an empty keyword.
        keyword = "";
        page = 1;
        activity = activity1;
        requester = new ApiRequester(activity);
        requester.setCallback(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        setWidth(LayoutParams.MATCH_PARENT);
        // Fills the screen below the status bar; for example, 1920 minus a 60-pixel bar gives 1860
        // pixels.
        setHeight(displaymetrics.heightPixels - AppUtils.getStatusBarHeight(activity));
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_client, null);
        setContentView(view);
        setAnimationStyle(R.style.pop_anim_style);
        setFocusable(true);
        setTouchable(true);
        titleView = (TextView)view.findViewById(R.id.new_popup_head_text);
        titleView.setText(R.string.choose_client);
        backButton = (ImageButton)view.findViewById(R.id.new_popup_head_back);
        addButton = (Button)view.findViewById(R.id.popup_head_add);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        emptyView = (ImageView)view.findViewById(R.id.no_has_list_result);
        emptyView.setImageResource(R.drawable.pic_no_clients);
        listView = (ZrcListView)view.findViewById(R.id.choose_client_list);
        initSearchBar();
    }

    private void requestPage(int i)
    {
        // Hidden before every request; only a refresh reply with no rows, or with no result array,
        // shows it again.
        emptyView.setVisibility(View.GONE);
        com.loopj.android.http.RequestParams requestparams = new com.loopj.android.http.RequestParams();
        requestparams.put("userId", UserInfo.getUserId());
        requestparams.put("screat", SoukeApplication.getScreatKey());
        // The page number goes through StringBuilder to become a string, so page 2 is sent as "2".
        requestparams.put("p", (new StringBuilder()).append(page).toString());
        requestparams.put("keyword", keyword);
        requester.requestWithType(i, "https://api.crmapp.example/index.php?c=users_clients&a=client_list", requestparams);
    }

    private void initSearchBar()
    {
        View view = activity.getLayoutInflater().inflate(R.layout.view_search, null);
        searchEdit = (EditText)view.findViewById(R.id.list_search_et);
        searchEdit.setHint(R.string.search_client);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
        clearButton = (ImageButton)view.findViewById(R.id.list_search_close);
        clearButton.setOnClickListener(this);
        // The search bar becomes the list's header row, above the client rows.
        listView.addHeaderView(view);
        ZrcHeaderView zrcheaderview = new ZrcHeaderView(activity);
        zrcheaderview.setTextColor(activity.getResources().getColor(R.color.system));
        zrcheaderview.setCircleColor(activity.getResources().getColor(R.color.system));
        listView.setHeadable(zrcheaderview);
        ZrcFooterView zrcfooterview = new ZrcFooterView(activity);
        zrcfooterview.setCircleColor(activity.getResources().getColor(R.color.system));
        listView.setFootable(zrcfooterview);
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        clientAdapter = new ClientAdapter2(activity);
        // The choice arrives through this action listener; no item-click listener is set on this
        // list.
        clientAdapter.setActionListener(this);
        listView.setAdapter(clientAdapter);
        listView.setOnRefreshStartListener(new DismissCallback(this));
        listView.setOnLoadMoreStartListener(new ResetCallback(this));
    }

    final void refresh()
    {
        page = 1;
        // Existing rows are cleared before the request, so the reply's addItems starts a new list.
        clientAdapter.clear();
        requestPage(0);
    }

    final void loadMore()
    {
        // Incremented before the request goes out, so onResult compares page_nums against the new
        // page number.
        page++;
        requestPage(1);
    }

    public Client getSelectedClient()
    {
        return selectedClient;
    }

    public void onResultCode(int i, int j)
    {
        // Type 0 came from refresh and type 1 from loadMore; the list's pending state for that
        // type is ended.
        if(i == 0)
            listView.setRefreshFail(activity.getString(R.string.refresh_failure));
        else
        if(i == 1)
            listView.stopLoadMore();
    }

    public void onClientAction(int i, Client client1)
    {
        // Keeps the adapter's Client instance itself, so the name fallback below also changes that
        // object.
        selectedClient = client1;
        // A client with a null or empty name gets the contact person's name, so callers reading
        // clientsName see that instead of a blank.
        if(selectedClient.clientsName == null || "".equals(selectedClient.clientsName))
            selectedClient.clientsName = selectedClient.linkMan;
        dismiss();
    }

    public void onResult(int i, JSONObject jsonobject)
    {
        JSONArray jsonarray = jsonobject.optJSONArray("result");
        if(jsonarray != null)
        {
            ArrayList arraylist = new ArrayList();
            for(int j = 0; j < jsonarray.length(); j++)
            {
                JSONObject jsonobject1 = jsonarray.optJSONObject(j);
                // Each row object is parsed by the Client constructor.
                Client client1 = new Client(jsonobject1);
                arraylist.add(client1);
            }
            clientAdapter.addItems(arraylist);
            // optInt returns 0 when page_nums is missing, which makes page < k false and stops
            // load-more.
            int k = jsonobject.optInt("page_nums");
            if(i == 0)
            {
                listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
                if(arraylist.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
            } else
            if(i == 1)
                listView.setLoadMoreSuccess();
            // For example, with page 2 and page_nums 5 load-more stays enabled; with page 5 of 5
            // it stops.
            if(page < k)
                listView.startLoadMore();
            else
                listView.stopLoadMore();
        } else
        if(i == 1)
            listView.stopLoadMore();
        else
        if(i == 0)
        {
            // A refresh reply without a result array counts as a failed refresh here, and the
            // empty image is shown.
            listView.setRefreshFail(activity.getString(R.string.refresh_failure));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void afterTextChanged(Editable editable)
    {
        // Reads the field rather than the argument; an emptied box clears the keyword and reloads
        // the list without a filter.
        if("".equals(searchEdit.getText().toString()))
        {
            clearButton.setVisibility(View.GONE);
            keyword = "";
            listView.refresh();
        } else
        {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        // Clicks on any other view are ignored.
        default:
            return;

        case R.id.new_popup_head_back: 
            dismiss();
            break;

        case R.id.popup_head_add: 
        {
        	//新增客户信息
            Intent intent = new Intent(activity, CreateClientActivity.class);
            // Sends no extras, so the client form opens empty.
            activity.startActivity(intent);
            break;
        }

        case R.id.list_search_close: 
            // The keyword is cleared before setText, and setText("") also fires afterTextChanged
            // with an empty box.
            keyword = "";
            searchEdit.setText("");
            listView.refresh();
            break;
        }
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Reacts to editor action id 3 or to a key event with code 66; the event can be null, so
        // it is checked before its key code is read.
        if(i == 3 || keyevent != null && keyevent.getKeyCode() == 66)
        {
            String s = searchEdit.getText().toString();
            if(s == null || "".equals(s))
            {
            	//请输入关键字
                ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
            } else
            {
                // The keyword is stored first, because the refresh's request sends this field.
                keyword = s;
                listView.refresh();
            }
        }
        // Returns false so the action is not reported as handled.
        return false;
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void refreshList()
    {
        listView.refresh();
    }

    public void showAtLocation(View view, int i, int j, int k)
    {
        // Asks the list to refresh before the window opens, so each showing reloads from page 1.
        refreshList();
        super.showAtLocation(view, i, j, k);
    }
}
