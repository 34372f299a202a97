/*
 * Lists the user's client follow-up records in a list that supports pull-to-refresh and load-more.
 * A keyword search box sits in its first header row, and a floating composer menu of create and
 * release shortcuts opens behind a translucent mask. Every load goes through requestRecords.
 * Request type 0 is a refresh, sent after resetAndRefresh sets page to 1 and clears the adapter.
 * Type 1 loads the next page after loadNextPage increments page. onSuccess and onFailure branch on
 * that type to update the list state, the page counter and the empty image. The keyword and page
 * fields are shared by the search handlers and the list loads, and onStart, searching and clearing
 * all call listView.refresh().
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.ContactRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AnimationUtils2;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 跟进记录界面
 * */
public class ContactRecordActivity extends BaseActivity implements TextWatcher,View.OnClickListener,TextView.OnEditorActionListener,OnSuccessListener,ZrcItemClickListener{

    private TextView	titleText;
    private ImageButton backButton;
    private ImageButton addButton;
    
    private EditText	searchEdit;//模糊查询输入框
    private ImageButton searchClear;//清空输入框
    
    private ZrcListView listView;//跟进记录列表
    private ContactRewardAdapter adapter;//列表适配器
    
    private ImageView emptyView;//没有跟进记录时显示的图片
    
    /**
     * Sent with every request. The search action sets it, and it is reset to "" when the box is
     * cleared or emptied.
     */
    private String keyword;//查询关键字
    
    /**
     * Counts from 1. It is incremented before a load-more request and decremented again if that
     * request fails.
     */
    private int page = 1;//加载页码

    private FrameLayout mask;//半透明背景
    /**
     * Only the toggle click and hideComposer flip it, and the mask is visible exactly while it is
     * true.
     */
    private boolean composerOpen; //创建新信息按钮打开还是关闭
    private RelativeLayout composerWrapper;
    private ImageView composerIcon;
    private RelativeLayout  composerToggle;
    
    private void hideComposer(){
	// Repeats the closing branch of the toggle: the buttons animate out and the icon rotates from
	// -315 back to 0 over 300 ms.
	AnimationUtils2.animateOut(composerWrapper, 300);
	composerIcon.startAnimation(AnimationUtils2.createRotateAnimation(-315, 0, 300));//开始旋转动画
        composerOpen =false;
        mask.setVisibility(View.GONE);
    }
    
    private void requestRecords(int requestType){
	// Hidden before each request. onSuccess shows it again only when a refresh finds no records.
	emptyView.setVisibility(View.GONE);
	com.loopj.android.http.RequestParams requestParams =new com.loopj.android.http.RequestParams();
	requestParams.put("userId", UserInfo.getUserId());
	requestParams.put("screat",SoukeApplication.getScreatKey());
	// The page number is sent as a string.
	requestParams.put("p", page+"");
	requestParams.put("keyword",keyword);
	doPost(requestType, "https://api.service.example/index.php?c=users_clients&a=client_follows_list", requestParams);
    }
    
    private void initList(){
	//没有搜索结果列表
	emptyView =(ImageView)findViewById(R.id.no_has_list_result);
	
	listView =(ZrcListView) findViewById(R.id.contact_reword_result_list);
	//初始化头部视图
	View headerView =getLayoutInflater().inflate(R.layout.view_search, null);
        searchEdit =(EditText)headerView.findViewById(R.id.list_search_et);
        searchEdit.setHint(R.string.search_contact_record);
        searchEdit.setOnEditorActionListener(this);//设置软键盘监听器，可以点击之后进行搜索操作
        searchEdit.addTextChangedListener(this);//实时监听，进行清空按钮显示判断
        searchClear =(ImageButton)headerView.findViewById(R.id.list_search_close);
	// The search row is a list header, so it takes position 0 and every record sits one position
	// later (see onItemClick).
	listView.addHeaderView(headerView);	
	
	//设置下拉头部视图
	ZrcHeaderView zrcHeaderView =new ZrcHeaderView(ContactRecordActivity.this);
	zrcHeaderView.setCircleColor(getResources().getColor(R.color.system));//设置下拉图标颜色
	zrcHeaderView.setTextColor(getResources().getColor(R.color.system));//设置文字颜色
	listView.setHeadable(zrcHeaderView);
	
	//设置上拉底部视图
	ZrcFooterView zrcFooterView =new ZrcFooterView(ContactRecordActivity.this);
	zrcFooterView.setCircleColor(getResources().getColor(R.color.system));//设置上拉图标颜色
	listView.setFootable(zrcFooterView);
	
	//设置适配器
	adapter =new ContactRewardAdapter(this);
	listView.setAdapter(adapter);
	
	// Both listeners are given this activity.
	listView.setOnRefreshStartListener(new ContactRecordRefreshListener(this));//设置下拉刷新监听器
	listView.setOnLoadMoreStartListener(new ContactRecordLoadMoreListener(this));//设置上拉加载监听器
	listView.setOnItemClickListener(this);
    }
    
    private void initHeader(){
	//隐藏搜索按钮
	findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);;
	
	//初始化头部
        backButton=(ImageButton) findViewById(R.id.new_head_back);
        titleText =(TextView) findViewById(R.id.new_head_text);
        titleText.setText(R.string.client_visit);
        
        addButton =(ImageButton) findViewById(R.id.head_btn_1);//添加拜访计划按钮
        
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // searchClear comes from the header inflated in initList, so initList must run before this
        // method, as onCreate does.
        searchClear.setOnClickListener(this);
        
        mask = (FrameLayout)findViewById(R.id.mask);
        mask.setOnClickListener(this);
        
        // Sets up AnimationUtils2's dimensions for this activity before any composer animation
        // runs.
        AnimationUtils2.initDimensions(this);
	composerWrapper = (RelativeLayout) this.findViewById(R.id.composer_buttons_wrapper);
	composerToggle = (RelativeLayout) this
		.findViewById(R.id.composer_buttons_show_hide_button);
	composerIcon = (ImageView) this
		.findViewById(R.id.composer_buttons_show_hide_button_icon);
	/**
	 * Listeners
	 */
	composerToggle.setOnClickListener(this);
	// Every child of the composer wrapper routes to onClick, which tells the shortcut buttons
	// apart by id.
	for (int i = 0; i < composerWrapper.getChildCount(); i++) {
	    composerWrapper.getChildAt(i).setOnClickListener(this);
        	}
	// Spins the toggle once, 0 to 360 degrees over 200 ms, when the screen is set up.
	composerToggle.startAnimation(AnimationUtils2.createRotateAnimation(0,360,200));
    }
    
    /*
     * 列表下拉刷新执行，第一页开始加载
     * 
     * */
    final void resetAndRefresh(){
	// The page is reset and old rows are cleared before the request, so a refresh replaces the
	// list rather than appending to it.
	page =1;
	adapter.clear();
	requestRecords(0);
    }
    
    /*
     * 列表上拉加载执行
     * 
     * */
    final void loadNextPage(){
	// The page is raised before the request. For example, page 2 becomes 3, and onFailure brings
	// it back to 2 if the load fails.
	page++;
	requestRecords(1);
    }
    
    @Override
    public void onFailure(int requestType, int errorCode) {
	// Type 0 is a refresh, which is marked failed with a message. Type 1 is a load-more, which
	// undoes the page increment and stops further loading.
	if (requestType ==0) {
	    listView.setRefreshFail(getString(R.string.refresh_failure));
	}else if (requestType ==1) {
	    page--;
	    listView.stopLoadMore();
	}
    }

    @Override
    public void onSuccess(int requestType, JSONObject obj) {
	// A missing or non-array "result" skips the item handling and goes to the else branch.
	JSONArray result = obj.optJSONArray("result");
        if(result!=null){
            ArrayList<FollowUp> records = new ArrayList<FollowUp>();
            for(int i=0;i<result.length();i++){
        	JSONObject temp = result.optJSONObject(i);
      		records.add(new FollowUp(temp));
            }
            adapter.addItems(records);
            // optInt gives 0 when "page_nums" is absent, which makes the check below stop
            // load-more.
            int pageCount=obj.optInt("page_nums");
            
          //下拉刷新/上拉加载
            if (requestType ==0) {
        	listView.setRefreshSuccess(getString(R.string.refresh_success));//设置下拉刷新成功
        	// Only a refresh that returns zero rows shows the empty image. An empty load-more page
        	// shows nothing.
        	if (records.size() ==0) {
        	    emptyView.setVisibility(View.VISIBLE);
        	}
            }else if (requestType ==1) {
        	listView.setLoadMoreSuccess();
            }
            // For example, page 2 of 3 allows another pull-up, while page 3 of 3 stops it.
            if (page<pageCount) {
    	    listView.startLoadMore();//还有更多页，允许上拉加载
            }else {
    	    listView.stopLoadMore();//没有更多页
            }
        }else {
            if (requestType ==1) {
        	listView.stopLoadMore();
            }else if (requestType ==0) {
		listView.setRefreshSuccess(getString(R.string.refresh_success));
		emptyView.setVisibility(View.VISIBLE);
	    }
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
	// Position 0 is the search header, so position n maps to adapter item n-1. For example, a tap
	// on position 1 opens the first record.
	if (position !=0) {//具体详情界面
	    Intent recordIntent =new Intent(this,CR_DetailsActivity.class);//具体详情界面
	    recordIntent.putExtra("Record_Extra", (FollowUp)adapter.getItem(position-1));
	    startActivity(recordIntent);
	}
    }
    
    
    @Override
    public void afterTextChanged(Editable s) {
	// Emptying the box in any way resets the keyword and reloads all records.
	if ("".equals(searchEdit.getText().toString())) {
            searchClear.setVisibility(View.GONE);
            keyword = "";
            listView.refresh();//编辑框中没内容显示全部记录
        } else
            searchClear.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.mask://半透明蒙板
	    hideComposer();
	    break;
	case R.id.new_head_back:
	    onBackPressed();
	    break;
	case R.id.head_btn_1:
	    Intent createRecordIntent =new Intent(this,CreateVisitPlanActivity.class);//新建拜访记录
	    startActivity(createRecordIntent);
	    break;
	case R.id.list_search_close:
	    keyword = "";
	    searchEdit.setText("");
	    listView.refresh();
	    break;
	case R.id.composer_button_release_business:
	    startActivity(new Intent(this, ReleaseBusinessActivity.class));
	    hideComposer();
	    break;
	case R.id.composer_button_release_reward:
	    startActivity(new Intent(this, ReleaseRewardActivity.class));
	    hideComposer();
	    break;
	case R.id.composer_button_create_business:
	    startActivity(new Intent(this, CreateBusinessActivity.class));
	    hideComposer();
	    break;
	case R.id.composer_button_create_client:
	    startActivity(new Intent(this, CreateClientActivity.class));
	    hideComposer();
	    break;
	case R.id.composer_button_create_visitplan:
	    startActivity(new Intent(this, CreateVisitPlanActivity.class));
	    hideComposer();
	    break;
	case R.id.composer_buttons_show_hide_button:
	    // Opening animates the buttons in and turns the icon from 0 to -315; closing reverses
	    // both. The mask then shows only while the menu is open, and tapping it closes the menu
	    // through hideComposer.
	    if (!composerOpen) {//关闭的状态,动画开启布局
		AnimationUtils2.animateIn(composerWrapper, 300);
        	    	composerIcon.startAnimation(AnimationUtils2.createRotateAnimation(0, -315, 300));//开始旋转动画
	    } else {
		AnimationUtils2.animateOut(composerWrapper, 300);
        	    	composerIcon.startAnimation(AnimationUtils2.createRotateAnimation(-315, 0, 300));//开始旋转动画
	    }
	    composerOpen = !composerOpen;
	    if (composerOpen) {
		mask.setVisibility(View.VISIBLE);
	    } else {
		mask.setVisibility(View.GONE);
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_contact_record);
	setOnSuccessListener(this);//设置网络请求成功监听器
	initList();
	initHeader();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	 // Handles both the keyboard's search action and a hardware or soft Enter key event.
	 if (actionId == EditorInfo.IME_ACTION_SEARCH || //搜索按钮
	            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))//软键盘回车键处理逻辑 
	    {
	        // This local variable shadows the field. The field changes only when the text is
	        // non-empty.
	        String keyword = searchEdit.getText().toString();
	        if (keyword != null && !"".equals(keyword)) {//用户输入编辑框有内容
	            this.keyword = keyword;
	            listView.refresh();//重新搜索
	        } else {//用户没有输入搜索的关键字
	            ToastUtils.showIconToast(ToastUtils.iconPrompt,R.string.please_input_keyword);//请输入关键字
	        }
	    }
	    // Returning false lets the editor's default handling of the action continue.
	    return false;
    }
    
    @Override
    protected void onStart() {
	super.onStart();
	// Reloads on every start, so records created in other screens appear on return.
	listView.refresh();
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
    }

}
