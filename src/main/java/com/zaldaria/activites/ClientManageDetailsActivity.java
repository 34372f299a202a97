/*
 * Shows one client, taken from the starting intent, in three swipeable pages: client info,
 * business and visit records. A row of tabs sits above the pages, with a sliding indicator bar
 * beneath them. onCreate builds the pager first, then sizes the indicator, then wires the title
 * bar and tabs. A tab click only moves the pager. The pager's onPageSelected callback then
 * animates the indicator, records currentPage and restyles the tabs, so page state changes in one
 * place. The add button opens a popup built on first use; its options start creation screens, and
 * two of them receive the same client.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.fragments.ClientBusinessFragment;
import com.zaldaria.fragments.ClientDetailFragment;
import com.zaldaria.fragments.ClientRecordFragment;
import com.zaldaria.model.Client;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

/**
 * Registers itself as the pager's page-change listener and as the click listener for every header
 * button, tab and popup button, and dispatches on view id in onClick.
 */
public class ClientManageDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    
    private ViewPager viewPager;
    
    private ImageButton backButton;
    private TextView	titleText;
    private ImageButton addButton;
    private ImageButton searchButton;
    
    private ImageView indicatorLine;
    
    private PopupWindow addPopup;
    private Button createClientButton;
    private Button businessButton;
    private Button recordButton;
    
    private TextView infoTab;
    private TextView businessTab;
    private TextView recordTab;
    
    /**
     * Read once in initIndicator. initAddPopup also uses it for the popup width, so initIndicator
     * must run before the popup is first built.
     */
    private int screenWidth;
    private int tabWidth = 0;//TextView的宽度
    /**
     * Besides marking the selected tab, this is the start position of the next indicator
     * animation. Only onPageSelected changes it.
     */
    private int currentPage = 0;//当前被选中的Tab的索引
    
    private Client client;//被点击进来的客户信息
    
    private void initViewPager(){
	// The key "ObjectExtra" must match the one used by the screen that starts this activity.
	client =(Client) getIntent().getSerializableExtra("ObjectExtra");//获取传过来的对象
	ClientDetailFragment clientInfoFragment =new ClientDetailFragment();
	clientInfoFragment.setClient(client);//客户信息Fragment
	
	ClientBusinessFragment businessFragment =new ClientBusinessFragment();
	businessFragment.setClient(client);//该客户商机Fragment
	
	ClientRecordFragment recordFragment =new ClientRecordFragment();
	recordFragment.setClient(client);//该客户拜访记录Fragment
	
	//将三个Fragment放在viewPager
	ArrayList fragments = new ArrayList<>();
	// The order of insertion fixes the page indexes 0, 1 and 2 that onClick and updateTabStyle
	// rely on.
	fragments.add(clientInfoFragment);//将客户信息Fragment添加进List
	fragments.add(businessFragment);//将商机Fragment添加进List
	fragments.add(recordFragment);//将拜访记录Fragment添加进List
	viewPager =(ViewPager) findViewById(R.id.client_manager_viewpager);
	viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), fragments));//设置适配器
	// currentPage is still 0 here, so the info page is shown first.
	viewPager.setCurrentItem(currentPage);//设置当前ViewPager显示客户信息Fragment
	viewPager.setOnPageChangeListener(this);//绑定选中Tab切换事件
    }
    
    private void initIndicator(){
	indicatorLine = (ImageView) findViewById(R.id.line);
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	screenWidth =dm.widthPixels;
	// Integer division. For example, 1080 px gives 360 per tab, and 1081 px also gives 360.
	tabWidth =screenWidth/3;//设置TextView的宽度
	// The indicator is one tab wide and 3 px high.
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth,3);//横线下面指示条
	indicatorLine.setLayoutParams(lp);
	Matrix matrix = new Matrix();
	// A zero translation leaves the bar under the first tab. Later moves are made by
	// TranslateAnimation in onPageSelected, not by this matrix.
	matrix.postTranslate(0, 0);//指示条从第一个标签开始
	indicatorLine.setImageMatrix(matrix);
    }
    
    private void initTitleBar(){
	backButton =(ImageButton) findViewById(R.id.new_head_back);
	titleText =(TextView) findViewById(R.id.new_head_text);
	titleText.setText(R.string.client_management);
	
	//添加按钮
	addButton =(ImageButton) findViewById(R.id.head_btn_1);
	
	//搜索按钮
	searchButton =(ImageButton) findViewById(R.id.head_btn_search);
	
	//Tab按钮
	infoTab =(TextView) findViewById(R.id.client_info_tab);
	businessTab =(TextView) findViewById(R.id.client_business_tab);
	recordTab =(TextView) findViewById(R.id.client_record_tab);
	
	// All six views share this activity's onClick, which tells them apart by id.
	backButton.setOnClickListener(this);
	addButton.setOnClickListener(this);
	searchButton.setOnClickListener(this);
	infoTab.setOnClickListener(this);
	businessTab.setOnClickListener(this);
	recordTab.setOnClickListener(this);
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
	
    }

    @Override
    public void onPageSelected(int arg0) {
	// Moves from currentPage*tabWidth to arg0*tabWidth. For example, with tabWidth 360, going from
	// page 0 to page 2 slides from 0 to 720 px. currentPage must still hold the old page here,
	// which is why it is updated only afterwards.
	Animation animation = new TranslateAnimation(currentPage*tabWidth, arg0*tabWidth, 0, 0);//获取横线顶端的动画
	animation.setFillAfter(true);//UI会停留在动画结束的位置,默认会回到开始的位置
	animation.setDuration(300);//动画持续的时间
	indicatorLine.startAnimation(animation);//播放动画
	currentPage =arg0;//将当前点中的tab页码置为选中的tab页
	updateTabStyle(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
	
    }
    /*
     * 更新tab的风格，状态随着选中状态变化而变化
     * */
    private void updateTabStyle(int arg0){
	// The selected tab gets a transparent background and the system colour. The other two get
	// white backgrounds and black_transparent text. Any other index leaves all styles unchanged.
	switch (arg0) {
	case 0:
	    infoTab.setBackgroundResource(R.color.transparent);
	    infoTab.setTextColor(getResources().getColor(R.color.system));
	    
	    businessTab.setBackgroundResource(R.color.white);
	    businessTab.setTextColor(getResources().getColor(R.color.black_transparent));
	    
	    recordTab.setBackgroundResource(R.color.white);
	    recordTab.setTextColor(getResources().getColor(R.color.black_transparent));
	    break;
	case 1:
	    businessTab.setBackgroundResource(R.color.transparent);
	    businessTab.setTextColor(getResources().getColor(R.color.system));
	    
	    recordTab.setBackgroundResource(R.color.white);
	    recordTab.setTextColor(getResources().getColor(R.color.black_transparent));
	    
	    infoTab.setBackgroundResource(R.color.white);
	    infoTab.setTextColor(getResources().getColor(R.color.black_transparent));
	    break;
	case 2:
	    recordTab.setBackgroundResource(R.color.transparent);
	    recordTab.setTextColor(getResources().getColor(R.color.system));
	    
	    infoTab.setBackgroundResource(R.color.white);
	    infoTab.setTextColor(getResources().getColor(R.color.black_transparent));
	    
	    businessTab.setBackgroundResource(R.color.white);
	    businessTab.setTextColor(getResources().getColor(R.color.black_transparent));
	    break;
	    default:
		break;
	}
    }
    
    /*
     * 初始化新建客户弹出PopupWindow
     * */
    private void initAddPopup(){
	// The popup and its three buttons are built only once, and later clicks reuse them.
	if (addPopup ==null) {
	    // Half the screen plus 20 px. For example, 1080 px gives 560.
	    int windowWidth =screenWidth/2+20; //弹出view的宽度
	    View addPopupWindow =getLayoutInflater().inflate(R.layout.popup_add_1, null);
	    addPopup =new PopupWindow(addPopupWindow, windowWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
	    addPopup.setFocusable(true);// 设置PopupWindow可获得焦点
	    addPopup.setTouchable(true); // 设置PopupWindow可触摸
	    addPopup.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow的背景, 要使setOutsideTouchable(true)起作用，则必须设置背景非空
	    addPopup.setOutsideTouchable(true);//设置点击 PopupWindow之外的地方也能使 PopupWindow消失
	    addPopupWindow.setFocusableInTouchMode(true);//响应返回键  
	    
	    // Each button is as tall as a quarter of the popup width. For example, 560 / 4 gives 140
	    // px.
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, windowWidth/4);//popwindow中按钮布局参数
	    createClientButton = (Button) addPopupWindow.findViewById(R.id.create_new_client);
	    businessButton = (Button) addPopupWindow.findViewById(R.id.create_about_business);
	    recordButton =  (Button) addPopupWindow.findViewById(R.id.create_about_record);
	    
	    createClientButton.setLayoutParams(lp);
	    businessButton.setLayoutParams(lp);
	    recordButton.setLayoutParams(lp);
	    // These buttons also route to onClick. Their cases can only fire after this method has
	    // built the popup.
	    createClientButton.setOnClickListener(this);
	    businessButton.setOnClickListener(this);
	    recordButton.setOnClickListener(this);
	}
    }
    
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.client_info_tab://客户信息Tab
	    // Clicking the tab that is already current does nothing. Otherwise setCurrentItem leads to
	    // onPageSelected, which does the animation and restyling.
	    if (currentPage !=0) {
		viewPager.setCurrentItem(0);
	    }
	    break;
	case R.id.client_business_tab://客户商机Tab
	    if (currentPage !=1) {
		viewPager.setCurrentItem(1);
	    }
	    break;
	case R.id.client_record_tab://拜访计划Tab
	    if (currentPage !=2) {
		viewPager.setCurrentItem(2);
	    }
	    break;
	case R.id.new_head_back:
	    onBackPressed();
	    break;
	case R.id.head_btn_1:
	    // Must run before isShowing, because addPopup stays null until the first call.
	    initAddPopup();//初始化PopupWindow
	    if (!addPopup.isShowing()) {
		// Drops the popup below the add button, pulled up by 10.5 dp converted to pixels for this
		// device.
		addPopup.showAsDropDown(v, 0, -AppUtils.dpToPx(this,10.5f));//设置PopupWindow的显示位置
	    }
	    break;
	case R.id.create_new_client://新建客户信息弹出选项
	    Intent createClientIntent =new Intent(this,CreateClientActivity.class);//新建客户信息
	    startActivity(createClientIntent);
	    addPopup.dismiss();
	    break;
	case R.id.create_about_business://新建该客户的商机
	    Intent createBusinessIntent =new Intent(this,CreateBusinessActivity.class);//新建商机信息
	    // Passes the same client under "Add_bClient", the key the business screen reads.
	    createBusinessIntent.putExtra("Add_bClient", client);//传递该客户
	    startActivity(createBusinessIntent);
	    addPopup.dismiss();
	    break;
	case R.id.create_about_record://新建该客户的拜访的记录
	    Intent createRecordIntent =new Intent(this,CreateVisitPlanActivity.class);//新建拜访记录
	    // The visit-plan screen receives the client under a different key, "Add_cClient".
	    createRecordIntent.putExtra("Add_cClient", client);//传递该客户
	    startActivity(createRecordIntent);
	    addPopup.dismiss();
	    break;
	case R.id.head_btn_search:
	    Intent searchIntent =new Intent(this,ShortcutSearchActivity.class);//快捷搜索
	    startActivity(searchIntent);
	    break;
	default:
	    break;
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_client_manager);
	// initViewPager reads the intent and sets the page listener. initIndicator then fills
	// screenWidth and tabWidth, which the page animation and the popup later use.
	initViewPager();//初始化ViewPager
	initIndicator();//初始化tab下方指示条
	initTitleBar();//初始化头部
    }

    @Override
    protected void onStart() {
	super.onStart();
	// Writes a lifecycle trace to standard output on each start.
	System.out.println("++++++++++++ClientManageDetailsActivity:onStart()");
    }

}
