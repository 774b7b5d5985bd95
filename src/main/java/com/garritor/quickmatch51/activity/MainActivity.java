package com.garritor.quickmatch51.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.CheckPermissionActivity;
import com.garritor.quickmatch51.fragment.HomeFragment;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.fragment.NearbyFragment;
import com.garritor.quickmatch51.fragment.SendFindFragment;
import com.garritor.quickmatch51.fragment.ServiceFragment;
import com.garritor.quickmatch51.service.DriverLatLongService;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.UpdateManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yihe.utils.AdDialog;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CheckPermissionActivity {
  private LinearLayout homeTab;
  private LinearLayout nearbyTab;
  private LinearLayout serviceTab;
  private LinearLayout mineTab;
  private LinearLayout sendFindTab;
  private Fragment     homeFragment;
  private Fragment     nearbyFragment;
  private Fragment     serviceFragment;
  private Fragment     mineFragment;
  private Fragment     sendFindFragment;
  private Fragment[]   fragments;
  private LinearLayout[] tabs;
  private int clickedTab;
  private int currentTab;
  private boolean loggedIn;
  private boolean isServiceStarted;
  private String token;
  private String examineStatus;
  private String userId;
  private String userType;
  private TextView unreadCountView;
  private MyReceiver refreshReceiver;

  private void showAd() {
    AdDialog adDialog = new AdDialog(this);
    adDialog.prepare();
    adDialog.loadContent();
    adDialog.setCanceledOnTouchOutside(true);
    adDialog.setCancelable(true);
    adDialog.show();
  }

  private void loadUserInfo(){
    AppPrefs appPrefs = AppPrefs.getInstance();
    token = appPrefs.getToken();
    examineStatus = appPrefs.getCurrentExamineStatus();
    userId = appPrefs.getCurrentRoleId();
    userType = appPrefs.getCurrentRoleType();
    isServiceStarted = appPrefs.isServiceOpen();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  public void initView() {
    loadUserInfo();
    //在main中注册一个广播，以便来即时刷新消息数量
    refreshReceiver = new MyReceiver();
    IntentFilter filter = new IntentFilter();
    //只有持有相同的action的接受者才能接收此广播
    String action = "android.intent.action.REFRESH_MESSAGE_COUNT";
    filter.addAction(action);
    //注册广播
    MainActivity.this.registerReceiver(refreshReceiver,filter);

    unreadCountView = (TextView) findViewCached(R.id.iv_unread_count);
    homeTab = (LinearLayout) findViewCached(R.id.ll_home);
    nearbyTab = (LinearLayout) findViewCached(R.id.ll_nearby);
    serviceTab = (LinearLayout) findViewCached(R.id.ll_service);
    mineTab = (LinearLayout) findViewCached(R.id.ll_mine);
    sendFindTab = (LinearLayout) findViewCached(R.id.ll_send_find);
    tabs = new LinearLayout[]{homeTab, nearbyTab, serviceTab, mineTab, sendFindTab};
    tabs[0].setSelected(true);
    initFragments();
    UpdateManager manager = new UpdateManager(this,requestQueue);
    if(manager != null){
      manager.checkUpdate();
      if (("1".equals(userType) || "2".equals(userType)) && !isServiceStarted) {
        AppPrefs.getInstance().setServiceOpen(false);
        Intent intent = new Intent(activity, DriverLatLongService.class);
        startService(intent);// 开启服务
      }
    }
    requestUnreadCount();
    showAd();
  }

  //请求未读消息的数量
  private void requestUnreadCount(){
    //通过请求消息数量的方式来实时刷新 消息数量
    String url = ApiUrls.MESSAGE_COUNT_URL + userType + "/" + userId + "?examine_status=" + examineStatus
        + "&token=" + token + "&t_role_id=" + userId + "&t_role_type=" + userType;
    Request<String>request = NoHttp.createStringRequest(url, RequestMethod.GET);
    requestWithLoginCheck(1142, 153, request);
  }

  @Override
  public void onMessage(Message msg) {
    super.onMessage(msg);
    int what = msg.what;
    switch (what) {
      case 153:
        try {
          JSONObject resultObj = new JSONObject((String) msg.obj);
          String code = resultObj.getString("code");
          if ("0000".equals(code)) {
            if(resultObj.has("data")){
              // 成功，获取数据
              int count = resultObj.getInt("data");
              if(count != 0){
              Logger2.log(TAG,"------未读消息数量-----"+count);
              ShortcutBadger.applyCount(activity,count);
              unreadCountView.setVisibility(View.VISIBLE);
                if(count > 99){
                  unreadCountView.setText("99+");
                }else {
                  unreadCountView.setText(count+"");
                }
            }else {
                ShortcutBadger.removeCount(activity);
                unreadCountView.setVisibility(View.GONE);
              }
          }
            }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  private void initFragments(){
    homeFragment = new HomeFragment();
    nearbyFragment = new NearbyFragment();
    serviceFragment = new ServiceFragment();
    mineFragment = new MemberCenterFragment();
    sendFindFragment = new SendFindFragment();
    fragments = new Fragment[]{homeFragment, nearbyFragment, serviceFragment,
                               mineFragment, sendFindFragment};
    getSupportFragmentManager().beginTransaction().add(R.id.fl_container,fragments[0])
            .show(fragments[0]).commit();
  }
  @Override
  public void initData() {
    setOnClick(homeTab);
    setOnClick(nearbyTab);
    setOnClick(mineTab);
    setOnClick(serviceTab);
    setOnClick(sendFindTab);
  }
  @Override
  public void processClick(View v) {
    // 判断是否是登录状态
    loggedIn = AppPrefs.getInstance().isLoggedIn();
    switch (v.getId()){
      case R.id.ll_home:
        clickedTab = 0;
        break;
      case R.id.ll_nearby:
        if (!loggedIn) {
          Intent loginIntent2 = new Intent(activity, LoginActivity.class);
          loginIntent2.putExtra("tag", 1);
          startActivity(loginIntent2);
          break;
        }
          clickedTab = 1;
        break;
      case R.id.ll_service:
        if (!loggedIn) {
          Intent loginIntent3 = new Intent(activity, LoginActivity.class);
          loginIntent3.putExtra("tag", 2);
          startActivity(loginIntent3);
          break;
        }
          clickedTab = 2;
        break;
      case R.id.ll_mine:
      if (!loggedIn) {
          Intent loginIntent4 = new Intent(activity, LoginActivity.class);
          loginIntent4.putExtra("tag", 3);
          startActivity(loginIntent4);
          break;
        }
          clickedTab = 3;
        break;
      case R.id.ll_send_find:
        if (!loggedIn) {
          Intent loginIntent5 = new Intent(activity, LoginActivity.class);
          loginIntent5.putExtra("tag", 4);
          startActivity(loginIntent5);
          break;
        }
        clickedTab = 4;
        break;
    }
    selectTab(clickedTab);
  }

  public void selectTab(int index){
    if(currentTab != index){
      // 切换到目标标签的 Fragment
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.hide(fragments[currentTab]);
      if (!fragments[index].isAdded()) {
        transaction.add(R.id.fl_container,fragments[index]);
      }
      transaction.show(fragments[index]).commit();
      tabs[currentTab].setSelected(false);
      tabs[index].setSelected(true);
      currentTab = index;
      Logger2.log(TAG,"---index---"+index);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    selectTabFromIntent();
    Logger2.log("---走进去了没999----");
    loadUserInfo();
    if (("1".equals(userType) || "2".equals(userType)) && !isServiceStarted) {
      AppPrefs.getInstance().setServiceOpen(false);
      Intent intent1 = new Intent(activity, DriverLatLongService.class);
      startService(intent1);// 开启服务
      Logger2.log("---开启服务走进去了没999----");
    }
    // 请求未读消息的数量
    requestUnreadCount();
  }

  private void selectTabFromIntent() {
      int tag = getIntent().getIntExtra("tag", -1);
      switch (tag){
        case 0:
         clickedTab = 0;
          break;
        case 1:
        clickedTab = 1;
          break;
        case 2:
         clickedTab = 2;
          break;
        case 3:
        clickedTab = 3;
          break;
        case 4:
        clickedTab = 4;
          break;
      }
      selectTab(clickedTab);
  }

  //内部定义一个广播发接收器
  public class MyReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
      Logger2.log("MyReceiver", "-----走了刷新消息数量的广播------");
      requestUnreadCount();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(refreshReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    UpdateManager manager = new UpdateManager(this,requestQueue);
    if(manager != null){
      manager.checkUpdate();
      if (("1".equals(userType) || "2".equals(userType)) && !isServiceStarted) {
        AppPrefs.getInstance().setServiceOpen(false);
        Intent intent = new Intent(activity, DriverLatLongService.class);
        startService(intent);// 开启服务
      }
    }
  }
}
