package com.zaldaria.activites;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.downloads.UpdateChecker;
import com.zaldaria.fragments.BaseFragment;
import com.zaldaria.fragments.MarketTabsFragment;
import com.zaldaria.fragments.NewsListFragment;
import com.zaldaria.fragments.TitleTabsFragment;
import com.zaldaria.fragments.UserFragment;
import com.zaldaria.im.ChatDao;
import com.zaldaria.im.ChatMessage;
import com.zaldaria.im.ChatReceiver;
import com.zaldaria.model.UserInfo;
import com.zaldaria.receivers.JPushReceiver;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.HttpUtil;
import com.zaldaria.util.JPushAliasManager;
import com.zaldaria.util.NotificationHelper;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.FastAddPopup;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnSuccessListener {

    RadioGroup tabGroup;
    private RadioButton messageTab;
    private RadioButton clientsTab;
    private RadioButton businessTab;
    private RadioButton friendsTab;
    TextView messageCountView;
    BaseFragment currentFragment;
    private DisplayMetrics displayMetrics;
    private ChatReceiver messageReceiver;
    ChatDao messageManager;
    private ImageButton fastAddButton;
    private FastAddPopup addPopup;
    private View topView;
    private FragmentManager fragmentManager;
    private NewsListFragment messageFragment;
    private TitleTabsFragment clientsFragment;
    private MarketTabsFragment businessFragment;
    private UserFragment friendsFragment;
    private NotificationManager notificationManager;

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        messageFragment = new NewsListFragment();
        clientsFragment = new TitleTabsFragment();
        businessFragment = new MarketTabsFragment();
        friendsFragment = new UserFragment();
    }

    private void initViews() {
        topView = findViewById(R.id.top_view);
        tabGroup = (RadioGroup) findViewById(R.id.bottom_tab_radiogroup);
        messageTab = (RadioButton) findViewById(R.id.tab_message);
        clientsTab = (RadioButton) findViewById(R.id.tab_clients);
        businessTab = (RadioButton) findViewById(R.id.tab_business);
        friendsTab = (RadioButton) findViewById(R.id.tab_friends);
        messageCountView = (TextView) findViewById(R.id.message_count);
        tabGroup.setOnCheckedChangeListener(this);
        fastAddButton = (ImageButton) findViewById(R.id.home_fast_add);
        fastAddButton.setOnClickListener(this);
    }

    private void initLaunchState() {
        int preActivity = getIntent().getIntExtra("PreviousActivity", 0x3e9);
        if (preActivity == 0x3e9 && !"".equals(SoukeApplication.getScreatKey()))
            login(SoukeApplication.getScreatKey());
        else {
            NotificationHelper.showNotification();
            boolean loginForWx = getIntent().getBooleanExtra("login_for_wx",
                    false);
            businessTab.setChecked(true);
            openWxImproveIfNeeded(loginForWx);
        }
    }

    private void registerMessageReceiver() {
        messageReceiver = new ChatReceiver(new HomeMessageListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaldaria.im.receiver");
        registerReceiver(messageReceiver, filter);
    }

    public Handler pushHandler = new HomeHandler(this);

    // 在 onResume 中要选中的底部标签，-99 表示不切换
    public static int pendingTab = -99;

    private void selectTab(int checkedId) {
        switch (checkedId) {
            case R.id.tab_clients:
                currentFragment = clientsFragment;
                break;
            case R.id.tab_business:
                currentFragment = businessFragment;
                break;
            case R.id.tab_friends:
                currentFragment = friendsFragment;
                break;
            case R.id.tab_message:
            default:
                currentFragment = messageFragment;
                cancelNotification();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();
    }

    public void checkUpdate() {
        UpdateChecker checker = new UpdateChecker(this);
        checker.checkUpdate();
    }

    /**
     * 获取用户资料
     */
    private void login(String key) {
        showProgress(R.string.logining_prompt);
        RequestParams params = new RequestParams();
        params.put("screat", key);
        doPost(-7890, "https://api.backend.example/index.php?c=login&a=qlogin",
                params);
    }

    private void openWxImproveIfNeeded(boolean needImprove) {
        if (needImprove) {
            Intent intent = new Intent(HomeActivity.this,
                    WxImproveActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 如果登录过程中出现了异常
     */
    @Override
    public void onFailure(int statusCode, int type) {
        if (type == 1) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.login_pass_overdue_prompt);
        } else {
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.request_error_prompt_and_relogin);
        }
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 登录成功
     */
    @Override
    public void onSuccess(int action, JSONObject response) {
        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.login_pass_overdue_prompt);
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        businessTab.setChecked(true);
        NotificationHelper.showNotification();

        // 保存用户资料
        UserInfo.updateFromJson(result);

        // 保存派秘密钥
        SoukeApplication.saveScreatKey(result.optString("screat"));

        new Handler().post(new HomeChatInitRunnable(this));
        AppUtils.sendInBackground(UserInfo.getIcon(),UserInfo.getUserId());
        JPushAliasManager.setAlias(UserInfo.getUserId());
        SharedPreferences shared = getSharedPreferences(
                "welcome_sharedpreferences", MODE_PRIVATE);
        int welecome = shared.getInt("welcome_key", 0);
        // 欢迎界面
        if (welecome != 0x1eca4933) {
            SharedPreferences shared0 = getSharedPreferences(
                    "welcome_sharedpreferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = shared0.edit();
            editor.putInt("welcome_key", 0x1eca4933);
            editor.commit();
        }
        // 是否有必要完善资料
        boolean needsConsummate = UserInfo.getNick() == null
                || "".equals(UserInfo.getNick()) || UserInfo.getProvince() == null
                || "".equals(UserInfo.getProvince()) || UserInfo.getCity() == null
                || "".equals(UserInfo.getCity()) || UserInfo.getIcon() == null
                || "".equals(UserInfo.getIcon()) || UserInfo.getIndustry() == null
                || "".equals(UserInfo.getIndustry());
        if (needsConsummate) {
            Intent intent = new Intent(HomeActivity.this, ConsummateActivity.class);
            startActivity(intent);
            finish();
        } else {
            boolean needImprove = response.optInt("need") != 0;
            openWxImproveIfNeeded(needImprove);
        }
    }

    /**
     * 显示聊天通知
     */
    public void showChatNotification(ChatMessage message, String from) {
        runOnUiThread(new HomeBadgeRunnable(this));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.icon_notification);
        builder.setContentTitle(getString(R.string.notification_has_chat));
        builder.setContentText(new StringBuilder(String.valueOf(from)).append(":")
                .append(message.content).toString());
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher));
        Intent intent = new Intent(this, HomeActivity.class);
        int count = messageManager.countUnread(UserInfo.getUserId());
        if (count > 1)
            builder.setContentText(String.format(
                    getString(R.string.notification_has_chat_content), count));
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(0x2537, notification);
    }

    /**
     * 获取未读消息
     */
    public void fetchNewsCount() {
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        Context context = SoukeApplication.getInstance()
                .getApplicationContext();
        if (HttpUtil.isNetworkAvailable(context))
            HttpUtil.get("https://api.backend.example/index.php?c=news&a=news_count",
                    params, new HomeUnreadResponse(this));

    }

    public void cancelNotification() {
        try {
            notificationManager.cancel(0x2537);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0x79:
                Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                NotificationHelper.cancelNotification();
                startActivity(i);
                // 销毁当前主界面
                finish();
                break;
            case 0x7a:
                NotificationHelper.cancelNotification();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityManager.killBackgroundProcesses(getPackageName());
                System.exit(0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectTab(checkedId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_fast_add:
                if (addPopup == null)
                    addPopup = new FastAddPopup(this);
                addPopup.showAsDropDown(topView, 0, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setOnSuccessListener(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        checkUpdate();
        initFragments();
        initViews();
        initLaunchState();
        messageManager = new ChatDao(this);
        registerMessageReceiver();
        JPushReceiver.homeMessageHandler = pushHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("**onResume()**");
        switch (pendingTab) {
            case R.id.tab_message:
                messageTab.setChecked(true);
                break;
            case R.id.tab_clients:
                clientsTab.setChecked(true);
                break;
            case R.id.tab_business:
                businessTab.setChecked(true);
                break;
            case R.id.tab_friends:
                friendsTab.setChecked(true);
                break;
        }
        pendingTab = -99;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fetchNewsCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
        messageManager.close();
    }
}
