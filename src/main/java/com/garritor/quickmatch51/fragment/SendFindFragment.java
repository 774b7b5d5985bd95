/*
 * Shows a paged list of nearby vehicles or nearby goods and lets the user search it, choosing the
 * layout, list adapter and controls by the role type loaded from AppPrefs: role "3" gets the
 * vehicle list and search, and every other role gets the goods list and search. Each network call
 * is sent with a message code, and messageHandler dispatches each response by that code. The
 * handler parses the JSON and either fills the shared cars or goods list or opens a province, city
 * or region picker. Paging state (pageIndex, hasNext, totalPages, totalRows) is written by the
 * handler and read by the pull-to-refresh task to decide whether to request the next page. Filter
 * fields such as provinceName, cityName, regionName, pushTime and the masks are set by the pickers
 * and read when a search URL or request is built.
 */
package com.garritor.quickmatch51.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.PublishSourceActivity3;
import com.garritor.quickmatch51.adapter.CarsGoodsAdapter;
import com.garritor.quickmatch51.adapter.DriverListAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.Address2;
import com.garritor.quickmatch51.domain.CarData;
import com.garritor.quickmatch51.domain.CarRoot2;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;
import com.garritor.quickmatch51.view.MyDatePickerDialog;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近车源/货源列表及搜索，角色类型为"3"时显示车源，否则显示货源
 */
public class SendFindFragment extends BaseFragment {

	/**
	 * Role type string from AppPrefs; "3" selects the vehicle-list layout and views, "1" or "2"
	 * update the goods-side pickers, and most branches treat any other value like the goods side.
	 */
	private String userRole;
	private MultiLineRadioGroup transitToolGroup;
	private EditText loadEditText;
	private EditText capacityEditText;
	private TextView searchCarButton,sendGoodsButton,searchGoodsButton;
	private MultiLineRadioGroup goodsCategoryGroup;
	private MultiLineRadioGroup goodsSpeciesGroup;
	private PullToRefreshScrollView scrollView;
	private RecyclerView recyclerView;
	private CarsGoodsAdapter goodsAdapter;
	private String token;
	private String roleId;
	private String examineStatus;
	/**
	 * totalPages, totalRows and hasNext come from the last response's pageInfo and are cleared by
	 * resetPaging; RefreshTask compares them with pageIndex and the list size before it loads
	 * another page.
	 */
	private int totalPages;
	/**
	 * Backing lists handed to the two adapters in initView; the handler adds to or clears these
	 * same instances and then calls notifyDataSetChanged, so they are never reassigned.
	 */
	private List<CarData> cars = new ArrayList<>();
	private List<CarsGoodsBean> goods = new ArrayList<>();
	private DriverListAdapter carAdapter;
	/**
	 * One-based page number sent as pageNum; page 1 makes the nearby and goods-search handlers
	 * clear the list before they add results, and any higher page appends.
	 */
	private int pageIndex = 1;
	private int totalRows;
	private boolean hasNext;
	/**
	 * Takes one of "goods_or_cars" (nearby list), "search_cars" or "search_goods"; RefreshTask
	 * reads it to choose the loader for the next page and whether to clear goods filters.
	 */
	private String searchType="goods_or_cars";
	private int[] checkedTransitTools;
	/**
	 * Sum of StringUtil.indexToValue over the checked transit tools; searchCars adds to it without
	 * resetting, and it returns to zero only in the case 7 handler.
	 */
	private int carTypeMask;
	private TextWithArrowView2 shipperProvinceView,shipperCityView,shipperRegionView;
	private TextWithArrowView2 driverProvinceView,driverCityView,driverRegionView;
	private int[] checkedGoodsCategories;
	private int[] checkedGoodsSpecies;
	private String latitude;
	private String longitude;
	/**
	 * Sums built in searchGoods from the checked category and species positions and sent as
	 * goodsType and goodsLocationType; both are reset to zero before each sum and by
	 * clearGoodsFilters.
	 */
	private int goodsTypeMask;
	private int goodsLocationMask;
	/**
	 * Copied from AppPrefs by loadUserSession; loadNearbyPage builds its location parameter from
	 * the district value first and falls back to the city value.
	 */
	private String locationName;
	private String locationDate;
	/**
	 * Each of these holds the picked item's display text (name plus suffix); an empty string means
	 * not chosen, and the address builders join them from province down.
	 */
	private String provinceName;
	private String cityName;
	private String regionName;
	/**
	 * Filled by parseDistricts from the last district response; each parse clears all three lists,
	 * so only the level just requested holds data.
	 */
	private List<Address2> provinces = new ArrayList<>();
	private List<Address2> cities = new ArrayList<>();
	private List<Address2> regions = new ArrayList<>();
	private TextView timeView;
	/**
	 * Date string set by the date picker; searchGoods sends it only when it is not empty, and
	 * clearGoodsFilters does not reset it.
	 */
	private String pushTime;
	private Handler messageHandler = new Handler(){
		// Dispatches each response by the message code given to sendRequest or
		// startRequestWithScroll: 135, 136 and 137 are the district levels, 8 and 10 are nearby
		// vehicles and goods, 7 and 9 are the vehicle and goods searches; msg.obj is the raw
		// response text.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = (String) msg.obj;
			Gson gson = new Gson();
			switch (msg.what) {
				//请求省市区
				case 135:
					// The three district codes share one parser, and the type string tells it
					// which list to fill and which picker title and level to open.
					Log.d(TAG,"-----全省-----"+response);
					parseDistricts(response,"province");
					break;
				case 136:
					Log.d(TAG,"-----全市-----"+response);
					parseDistricts(response,"city");
					break;
				case 137:
					Log.d(TAG,"-----全区-----"+response);
					parseDistricts(response,"region");
					break;

				//定位后,车源
				case 8:
					// On the first page the old vehicles are cleared before parsing, so a refresh
					// replaces the list; on later pages new rows are appended. The clear happens
					// even when parsing later fails.
					if (pageIndex==1){
						if (cars!=null&&cars.size()>0){
							cars.clear();
						}
					}
					Logger2.log(TAG,"----货主:车源---"+response);
					try {
						// A missing code or errorMessage key makes getString throw JSONException,
						// which is caught and printed, so the adapter is not notified for that
						// response.
						JSONObject object = new JSONObject(response);
						if (object.has("pageInfo")){
							JSONObject pageInfo = object.getJSONObject("pageInfo");
							if (pageInfo.has("hasNext")){
								hasNext = pageInfo.getBoolean("hasNext");
							}
							if (pageInfo.has("pages")){
								totalPages = pageInfo.getInt("pages");
							}
							if (pageInfo.has("totalRows")){
								totalRows = pageInfo.getInt("totalRows");
							}
						}
						String code = object.getString("code");
						String message = object.getString("errorMessage");
						if ("0000".equals(code)){
							CarRoot2 carRoot = gson.fromJson(response,CarRoot2.class);
							// This local list shadows the field of the same name, which is why the
							// append goes through SendFindFragment.this.cars.
							List<CarData> cars = carRoot.getData();
							if (cars!=null&&cars.size()>0){
								SendFindFragment.this.cars.addAll(cars);
							}
							carAdapter.notifyDataSetChanged();
						}else {
							if (StringUtil.isNotEmpty(message)){
								ToastUtil.showToast(activity,message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				//定位附近车后,货主点击搜索车源
				case 7:
					// A vehicle search result first clears the shipper filters (tools, mask,
					// location pickers, load and capacity), so the next search starts from empty
					// inputs.
					transitToolGroup.clearSelection();
					carTypeMask=0;
					provinceName="";
					regionName="";
					cityName="";
					shipperProvinceView.setDesc("请选择省");
					shipperRegionView.setDesc("请选择区");
					shipperCityView.setDesc("请选择市");
					loadEditText.setText("");
					capacityEditText.setText("");
					Logger2.log(TAG,"----货主:搜索车源---"+response);
					try {
						JSONObject object = new JSONObject(response);
						String code = object.getString("code");
						String message = object.getString("errorMessage");
						if ("0000".equals(code)){
							CarRoot2 carRoot = gson.fromJson(response,CarRoot2.class);
							// Search results always replace the whole list, and this branch does
							// not read pageInfo, so paging fields keep whatever values they held
							// before.
							if (cars!=null&&cars.size()>0){
								cars.clear();
							}
							if (carRoot.getData()!=null&&carRoot.getData().size()>0){
								cars.addAll(carRoot.getData());
							}
							carAdapter.notifyDataSetChanged();
						}else {
							if (StringUtil.isNotEmpty(message)){
								ToastUtil.showToast(activity,message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				//司机:定位附近货源
				case 10:

					// Nearby goods, as with vehicles: page 1 clears and later pages append. The
					// adapter is notified after the try block, so it refreshes even when the code
					// is not "0000" or parsing throws.
					if (pageIndex==1){
						if (goods!=null&&goods.size()>0){
							goods.clear();
						}

					}
					Logger2.log(TAG,"----司机:货源---"+response);
					try {
						JSONObject object = new JSONObject(response);
						String code = object.getString("code");
						String message = object.getString("errorMessage");
						if (object.has("pageInfo")){
							JSONObject pageInfo = object.getJSONObject("pageInfo");
							if (pageInfo.has("hasNext")){
								hasNext = pageInfo.getBoolean("hasNext");
							}
							if (pageInfo.has("pages")){
								totalPages = pageInfo.getInt("pages");
							}
							if (pageInfo.has("totalRows")){
								totalRows = pageInfo.getInt("totalRows");
							}
						}

						if ("0000".equals(code)){
							// The nearby response uses the short field keys, so
							// parseShortGoodsList reads it; the search response in case 9 uses
							// parseFullGoodsList.
							JSONArray jsonArray = object.getJSONArray("data");
							if (jsonArray!=null&&jsonArray.length()>0){
								parseShortGoodsList(jsonArray);
							}
						}else {
							if (StringUtil.isNotEmpty(message)){
								ToastUtil.showToast(activity,message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					goodsAdapter.notifyDataSetChanged();
					break;

				//司机:搜索货源
				case 9:
					// Goods search results page like the nearby list; a pull-up while searchType
					// is "search_goods" calls searchGoods with a higher pageIndex, and this branch
					// then appends.
					if (pageIndex==1){
						if (goods!=null&&goods.size()>0){
							goods.clear();
						}

					}
					Logger2.log(TAG,"----司机:搜索货源---"+response);
					try {
						JSONObject object = new JSONObject(response);
						if (object.has("pageInfo")){
							JSONObject pageInfo = object.getJSONObject("pageInfo");
							if (pageInfo.has("hasNext")){
								hasNext = pageInfo.getBoolean("hasNext");
							}
							if (pageInfo.has("pages")){
								totalPages = pageInfo.getInt("pages");
							}
							if (pageInfo.has("totalRows")){
								totalRows = pageInfo.getInt("totalRows");
							}
						}
						String code = object.getString("code");
						String message = object.getString("errorMessage");
						if ("0000".equals(code)){
							Logger2.log("---走了这个方法---");
							JSONArray jsonArray = object.getJSONArray("data");
							if (jsonArray!=null&&jsonArray.length()>0){
								parseFullGoodsList(jsonArray);
							}
						}else {
							if (StringUtil.isNotEmpty(message)){
								ToastUtil.showToast(activity,message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					goodsAdapter.notifyDataSetChanged();
					break;
			}
		}
	};


	/**
	 * Clears all three district lists, fills the one named by type from a JSON array, and opens a
	 * single-choice picker whose level (0 province, 1 city, 2 region) tells showPickerDialog which
	 * field to set.
	 */
	private void parseDistricts(String json,String type) {
		int level=0;
		if (provinces!=null&&provinces.size()>0){
			provinces.clear();
		}
		if (cities!=null&&cities.size()>0){
			cities.clear();
		}
		if (regions!=null&&regions.size()>0){
			regions.clear();
		}
		try {
			// Declared outside the loop, so a key missing from one element keeps the value read
			// from the previous element.
			String id=null,name=null,parentId=null,suffix=null;
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				if (object.has("name")){
					name = object.getString("name");
				}
				if (object.has("parentId")){
					parentId = object.getString("parentId");
				}
				if (object.has("suffix")){
					suffix = object.getString("suffix");
				}
				if (object.has("id")){
					id = object.getString("id");
				}
				if ("province".equals(type)){
					provinces.add(new Address2(id,name,parentId,suffix));
				}else if ("city".equals(type)){
					cities.add(new Address2(id,name,parentId,suffix));
				}else if ("region".equals(type)){
					regions.add(new Address2(id,name,parentId,suffix));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("province".equals(type)){
			level=0;
			// Display strings are name followed by suffix, and these exact strings become
			// provinceName, cityName or regionName once picked.
			String[] strings = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				strings[i] = provinces.get(i).getName()+provinces.get(i).getSuffix();
			}
			showPickerDialog("请选择省",strings,level);
		}else if ("city".equals(type)){
			level = 1;
			String[] strings = new String[cities.size()];
			for (int i = 0; i < cities.size(); i++) {
				strings[i] = cities.get(i).getName()+cities.get(i).getSuffix();
			}
			showPickerDialog("请选择市",strings,level);
		}else if ("region".equals(type)){
			level=2;
			String[] strings = new String[regions.size()];
			for (int i = 0; i < regions.size(); i++) {
				strings[i] = regions.get(i).getName()+regions.get(i).getSuffix();
			}
			showPickerDialog("请选择区",strings,level);
		}

	}

	private void requestProvinces() {
		// Province list request: the district endpoint with "0" appended. Its response arrives as
		// message 135.
		String url = ApiUrls.DISTRICT_BASE + "0";
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		sendRequest(1125,messageHandler,135,request);
	}

	/**
	 * Regions are looked up by the picked city text, URL-encoded as UTF-8; the response comes back
	 * as message 137.
	 */
	private void requestRegions(String cityName) {
		String url=null;
		try {
			 url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(cityName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		sendRequest(1127,messageHandler,137,request);
	}

	/**
	 * Cities are looked up by the picked province text; the response comes back as message 136 and
	 * opens the city picker.
	 */
	private void requestCities(String provinceName) {
		String url=null;
		try {
			 url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(provinceName,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		sendRequest(1126,messageHandler,136,request);
	}


	/**
	 * Builds a single-choice dialog with a custom title and no preselected item; a tap stores
	 * items[which] in the field for the level, shows it on the role's matching view and closes the
	 * dialog.
	 */
	private void showPickerDialog(String title, final String[] items, final int level) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(title);
		builder.setCustomTitle(view);
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (level==0){
					provinceName = items[which];
					// Only roles "3", "1" and "2" update a view; for any other role the name is
					// stored but nothing on screen changes.
					if ("3".equals(userRole)){
						shipperProvinceView.setDesc(provinceName);
						shipperProvinceView.markSelected();
					}else if ("1".equals(userRole)||"2".equals(userRole)){
						driverProvinceView.setDesc(provinceName);
						driverProvinceView.markSelected();
					}

				}else if (1==level){
					cityName = items[which];
					if ("3".equals(userRole)){
						shipperCityView.setDesc(cityName);
						shipperCityView.markSelected();
					}else if ("1".equals(userRole)||"2".equals(userRole)){
						driverCityView.setDesc(cityName);
						driverCityView.markSelected();
					}
				}else if (2==level){
					regionName = items[which];
					if ("3".equals(userRole)){
						shipperRegionView.setDesc(regionName);
						shipperRegionView.markSelected();
					}else if ("1".equals(userRole)||"2".equals(userRole)){
						driverRegionView.setDesc(regionName);
						driverRegionView.markSelected();
					}
				}
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Parses the nearby-goods array, which uses short keys (h, wd, wt, l, gc, oNum, sm), into
	 * CarsGoodsBean rows appended to goods; the literal 3 is passed the same way in both goods
	 * parsers.
	 */
	private void parseShortGoodsList(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				String shipperName=null;
				String createTime=null;
				int shipperId=0;
				String examineStatus=null;
				String headImg=null;
				int orderId=0;
				int goodsCount=0;//货物数量,数
				double size=0d;
				double length=0d;
				double width=0d;
				double height=0d;
				double weight=0d;
				String goodsName=null;
				String address=null;
				String goPlace=null;
				String offPlace=null;
				String mileage=null;
				String dis=null;
				String goodsLocationType=null;
				String goodsType=null;
				String shipperMemo=null;
				String orderNumber=null;
				String publishTime=null;
				// A JSONException in the inner block stops reading that item's fields but the item
				// is still added with the values read so far and defaults for the rest; only a
				// failure in getJSONObject skips the item.
				try {
					if (object.has("publish_time")){
						publishTime = object.getString("publish_time");
					}

					if (object.has("h")){
						height = object.getDouble("h");
					}
					if (object.has("wd")){
						width = object.getDouble("wd");
					}

					if (object.has("go_place")){
						goPlace = object.getString("go_place");
					}
					if (object.has("oNum")){
						orderNumber = object.getString("oNum");
					}
					if (object.has("sm")){
						shipperMemo = object.getString("sm");
					}
					if (object.has("off_place")){
						offPlace = object.getString("off_place");
					}

					if (object.has("order_id")){
						orderId = object.getInt("order_id");
					}
					if (object.has("goods_name")){
						goodsName = object.getString("goods_name");
					}
					if (object.has("wt")){
						weight = object.getDouble("wt");
					}
					if (object.has("l")){
						length = object.getDouble("l");
					}

					if (object.has("gc")){
						goodsCount = object.getInt("gc");
					}
					// Only the first element of goods_type and goods_location_type is kept.
					if (object.has("goods_type")){
						JSONArray jsonArray1 = object.getJSONArray("goods_type");
						if (jsonArray1!=null&&jsonArray1.length()>0){
							goodsType = (String) jsonArray1.get(0);
						}

					}
					if (object.has("goods_location_type")){
						JSONArray jsonArray1 = object.getJSONArray("goods_location_type");
						if (jsonArray1!=null&&jsonArray1.length()>0){
							goodsLocationType = (String) jsonArray1.get(0);
						}

					}

					if (object.has("dis")){
						dis = object.getString("dis");
					}
					if (object.has("mileage")){
						mileage = object.getString("mileage");
					}
					// Volume is length × width × height only when all three are non-zero, for
					// example 2 × 1.5 × 1 = 3.0; if any is missing or zero, size stays 0.
					if (length!=0&&width!=0&&height!=0){
						size = length*width*height;
					}

					if (object.has("shipper_id")){
						shipperId = object.getInt("shipper_id");
					}
					if (object.has("shipperInfo")){
						JSONObject shipperInfo = object.getJSONObject("shipperInfo");
						if (shipperInfo!=null){
							if (shipperInfo.has("create_time")){
								createTime = shipperInfo.getString("create_time");
							}
							if (shipperInfo.has("shipper_name")){
								shipperName = shipperInfo.getString("shipper_name");
							}
							if (shipperInfo.has("head_img")){
								headImg = shipperInfo.getString("head_img");
							}
							if (shipperInfo.has("examine_status")){
								examineStatus = shipperInfo.getString("examine_status");
							}
							if (shipperInfo.has("register_place")){
								address = shipperInfo.getString("register_place");
							}

						}
					}

				}catch (JSONException e){
					e.printStackTrace();
				}
				goods.add(
						new CarsGoodsBean(shipperName,createTime,
								shipperId,examineStatus,headImg,
								3,goodsCount,weight,size,
								goodsName,address,goPlace,offPlace,dis,mileage,
								orderNumber,orderId+"",goodsLocationType,goodsType,shipperMemo,publishTime,length,width,height));


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same as parseShortGoodsList, but for the goods-search response, which uses the full key
	 * names (height, width, weight, length, goods_count, order_number, shipper_memo).
	 */
	private void parseFullGoodsList(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				String shipperName=null;
				String createTime=null;
				int shipperId=0;
				String examineStatus=null;
				String headImg=null;
				int orderId=0;
				int goodsCount=0;//货物数量,数
				double size=0d;
				double length=0d;
				double width=0d;
				double height=0d;
				double weight=0d;
				String goodsName=null;
				String address=null;
				String goPlace=null;
				String offPlace=null;
				String mileage=null;
				String dis=null;
				String goodsLocationType=null;
				String goodsType=null;
				String shipperMemo=null;
				String orderNumber=null;
				String publishTime=null;
				try {
					if (object.has("publish_time")){
						publishTime = object.getString("publish_time");
					}

					if (object.has("height")){
						height = object.getDouble("height");
					}
					if (object.has("width")){
						width = object.getDouble("width");
					}

					if (object.has("go_place")){
						goPlace = object.getString("go_place");
					}
					if (object.has("order_number")){
						orderNumber = object.getString("order_number");
					}
					if (object.has("shipper_memo")){
						shipperMemo = object.getString("shipper_memo");
					}
					if (object.has("off_place")){
						offPlace = object.getString("off_place");
					}

					if (object.has("order_id")){
						orderId = object.getInt("order_id");
					}
					if (object.has("goods_name")){
						goodsName = object.getString("goods_name");
					}
					if (object.has("weight")){
						weight = object.getDouble("weight");
					}
					if (object.has("length")){
						length = object.getDouble("length");
					}

					if (object.has("goods_count")){
						goodsCount = object.getInt("goods_count");
					}
					if (object.has("goods_type")){
						JSONArray jsonArray1 = object.getJSONArray("goods_type");
						if (jsonArray1!=null&&jsonArray1.length()>0){
							goodsType = (String) jsonArray1.get(0);
						}

					}
					if (object.has("goods_location_type")){
						JSONArray jsonArray1 = object.getJSONArray("goods_location_type");
						if (jsonArray1!=null&&jsonArray1.length()>0){
							goodsLocationType = (String) jsonArray1.get(0);
						}

					}

					if (object.has("dis")){
						dis = object.getString("dis");
					}
					if (object.has("mileage")){
						mileage = object.getString("mileage");
					}
					if (length!=0&&width!=0&&height!=0){
						size = length*width*height;
					}

					if (object.has("shipper_id")){
						shipperId = object.getInt("shipper_id");
					}
					if (object.has("shipperInfo")){
						JSONObject shipperInfo = object.getJSONObject("shipperInfo");
						if (shipperInfo!=null){
							if (shipperInfo.has("create_time")){
								createTime = shipperInfo.getString("create_time");
							}
							if (shipperInfo.has("shipper_name")){
								shipperName = shipperInfo.getString("shipper_name");
							}
							if (shipperInfo.has("head_img")){
								headImg = shipperInfo.getString("head_img");
							}
							if (shipperInfo.has("examine_status")){
								examineStatus = shipperInfo.getString("examine_status");
							}
							if (shipperInfo.has("register_place")){
								address = shipperInfo.getString("register_place");
							}

						}
					}

				}catch (JSONException e){
					e.printStackTrace();
				}
				goods.add(
						new CarsGoodsBean(shipperName,createTime,
								shipperId,examineStatus,headImg,
								3,goodsCount,weight,size,
								goodsName,address,goPlace,offPlace,dis,mileage,
								orderNumber,orderId+"",goodsLocationType,goodsType,shipperMemo,publishTime,length,width,height));


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Loads the session first because the layout choice depends on userRole; initView, initData
	 * and onViewClick later branch on that same value.
	 */
	@Override
	public int getLayoutId() {
		loadUserSession();
		if ("3".equals(userRole)){
			return R.layout.fragment_send_find_shipper;
		}else {
			return R.layout.fragment_send_find_driver_logistics;
		}

	}

	/**
	 * Sets up the pull-to-refresh container for both directions and a full-height linear list.
	 * Both adapters are built over the shared lists, but only the role's adapter is attached and
	 * only the role's controls are looked up, so the other role's view fields stay null.
	 */
	@Override
	public void initView() {


		scrollView = findView(R.id.pull_to_refresh_scrollview);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new RefreshListener());
		recyclerView = findView(R.id.recyclerview);
		FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0,10,
				ContextCompat.getColor(activity,R.color.line_color)));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		goodsAdapter = new CarsGoodsAdapter(activity, goods,requestQueue,progressDialog);
		carAdapter = new DriverListAdapter(activity,cars,requestQueue,progressDialog);
		if ("3".equals(userRole)){
			transitToolGroup = findView(R.id.rg_transit_tool);
			shipperProvinceView = findView(R.id.ta_province);
			shipperCityView = findView(R.id.ta_city);
			shipperRegionView = findView(R.id.ta_region);
			loadEditText = findView(R.id.et_load);
			capacityEditText = findView(R.id.et_capacity);
			searchCarButton = findView(R.id.tv_serch_car);
			sendGoodsButton = findView(R.id.tv_send_goods);
			recyclerView.setAdapter(carAdapter);
		}else {
			loadEditText = findView(R.id.et_load);
			capacityEditText = findView(R.id.et_capacity);
			goodsCategoryGroup = findView(R.id.rg_goods_category);
			goodsSpeciesGroup = findView(R.id.rg_goods_species);
			driverProvinceView = findView(R.id.ta_province2);
			driverCityView = findView(R.id.ta_city2);
			driverRegionView = findView(R.id.ta_region2);
			timeView = findView(R.id.tv_time);
			searchGoodsButton = findView(R.id.tv_serch_goods);
			recyclerView.setAdapter(goodsAdapter);
		}

	}

	/**
	 * Each resume or un-hide resets paging and reloads nearby page 1; searchType is not changed
	 * here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resetPaging();
		loadNearbyPage(1);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			resetPaging();
			loadNearbyPage(1);
		}

	}

	/**
	 * Binds clicks and makes each multi-line radio group check an item when it reports a check;
	 * only the controls of the current role are wired, matching those found in initView.
	 */
	@Override
	public void initData() {
		if ("3".equals(userRole)){
			bindClick(shipperProvinceView);
			bindClick(shipperCityView);
			bindClick(shipperRegionView);
			bindClick(searchCarButton);
			bindClick(sendGoodsButton);
			transitToolGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
				@Override
				public void onCheckChanged(MultiLineRadioGroup group, int position, boolean isChecked) {
					if (isChecked){
						group.setItemChecked(position);
					}
				}
			});
		}else {
			//司机搜索货源
			bindClick(driverProvinceView);
			bindClick(driverCityView);
			bindClick(driverRegionView);
			bindClick(timeView);
			bindClick(searchGoodsButton);
			goodsCategoryGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
				@Override
				public void onCheckChanged(MultiLineRadioGroup group, int position, boolean isChecked) {
					if (isChecked){
						group.setItemChecked(position);
					}

				}
			});

			goodsSpeciesGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
				@Override
				public void onCheckChanged(MultiLineRadioGroup group, int position, boolean isChecked) {
					if (isChecked){
						group.setItemChecked(position);
					}
				}
			});
		}
	}

	/**
	 * Picking a higher level clears the lower ones: a new province clears city and region, and a
	 * new city clears region. The city and region pickers do nothing until the level above has
	 * been chosen.
	 */
	@Override
	public void onViewClick(View v) {
		if ("3".equals(userRole)){
			switch (v.getId()) {
				case R.id.ta_province:
					regionName = "";
					cityName = "";
					provinceName = "";
					shipperCityView.setDesc("请选择市");
					shipperRegionView.setDesc("请选择区");
					requestProvinces();
					break;
				case R.id.ta_region:
					//选择区域
					regionName = "";
					if (!TextUtils.isEmpty(cityName)){
						requestRegions(cityName);
					}
					break;
				case R.id.ta_city:
					//选择市
					regionName = "";
					cityName = "";
					shipperRegionView.setDesc("选择区");
					// For these four cities the city level equals the province, so the picker
					// offers the province text itself as the only city; the address builders then
					// drop the repeated part.
					if ("北京市".equals(provinceName)||"上海市".equals(provinceName)
							||"天津市".equals(provinceName)||"重庆市".equals(provinceName)){
						showPickerDialog("选择市",new String[]{provinceName},1);
					}else {
						//普通省,选择发货市
						if (!TextUtils.isEmpty(provinceName)){
							requestCities(provinceName);
						}
					}

					break;
				// Each new search starts from page 1 and sets searchType so that a pull-up knows
				// which loader to repeat.
				case R.id.tv_serch_car:
					searchType = "search_cars";
					resetPaging();
					searchCars();
					break;
				case R.id.tv_send_goods:
					startActivity(new Intent(activity, PublishSourceActivity3.class));
					break;
			}
		}else {
			switch (v.getId()) {
				case R.id.ta_province2:
					regionName = "";
					cityName = "";
					provinceName = "";
					driverCityView.setDesc("请选择市");
					driverRegionView.setDesc("请选择区");
					requestProvinces();
					break;
				case R.id.ta_region2:
					//选择区域
					regionName = "";
					if (!TextUtils.isEmpty(cityName)) {
						requestRegions(cityName);
					}
					break;
				case R.id.ta_city2:
					//选择市
					regionName = "";
					cityName = "";
					driverRegionView.setDesc("选择区");
					if ("北京市".equals(provinceName) || "上海市".equals(provinceName)
							|| "天津市".equals(provinceName) || "重庆市".equals(provinceName)) {
						showPickerDialog("选择市", new String[]{provinceName}, 1);
					} else {
						//普通省,选择发货市
						if (!TextUtils.isEmpty(provinceName)) {
							requestCities(provinceName);
						}
					}
					break;

				case R.id.tv_time:
					showDatePicker();
					break;
				case R.id.tv_serch_goods:
					searchType = "search_goods";
					resetPaging();
					searchGoods();
					break;
			}
		}

	}

	/**
	 * Returns to page 1 and clears the server paging info, so RefreshTask blocks pull-up until a
	 * new response supplies pageInfo.
	 */
	private void resetPaging() {
		pageIndex = 1;
		totalPages = 0;
		totalRows = 0;
		hasNext = false;
	}

	/**
	 * Touches only the driver-side groups and views, so it may be called only when the driver
	 * layout is active; RefreshTask calls it only when searchType is "search_goods".
	 */
	private void clearGoodsFilters() {
		goodsSpeciesGroup.clearSelection();
		goodsCategoryGroup.clearSelection();
		goodsTypeMask=0;
		goodsLocationMask=0;
		provinceName="";
		regionName="";
		cityName="";
		driverProvinceView.setDesc("请选择省");
		driverRegionView.setDesc("请选择区");
		driverCityView.setDesc("请选择市");
		loadEditText.setText("");
		capacityEditText.setText("");
	}

	/**
	 * 司机搜索货源
	 */
	private void searchGoods() {
		// Builds a POST with session, position, paging (page size 5) and whichever filters are
		// set, then sends it as message 9 with the scroll view; with no network it only shows a
		// toast.
		checkedGoodsSpecies = goodsSpeciesGroup.getCheckedItems();
		if (checkedGoodsSpecies!=null){
			Logger2.log("---货源种类----"+checkedGoodsSpecies.length);
		}
		checkedGoodsCategories = goodsCategoryGroup.getCheckedItems();
		if (checkedGoodsCategories!=null){
			Logger2.log("---货源类别的长度----"+checkedGoodsCategories.length);
		}
		String capacityStr = capacityEditText.getText().toString();
		String loadStr = loadEditText.getText().toString();

		Request<String> request = NoHttp.createStringRequest(ApiUrls.SEARCH_GOODS_URL, RequestMethod.POST);
		request.add("examine_status", examineStatus);
		request.add("token",token);
		request.add("t_role_id",roleId);
		request.add("t_role_type",userRole);
		request.add("pageSize","5");
		request.add("pageNum",pageIndex);
		Logger2.log("----搜索货源页码----"+pageIndex);
		request.add("longitude",longitude);
		request.add("latitude",latitude);
		// Capacity and load are sent as doubles; text that does not parse is logged and the filter
		// is left out instead of failing the search.
		if (StringUtil.isNotEmpty(capacityStr)){
			try {
				request.add("size", Double.parseDouble(capacityStr));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (StringUtil.isNotEmpty(loadStr)){
			try {
				request.add("weight",Double.parseDouble(loadStr));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Address from the picked levels: province P, city C and region R give PCR; a city equal
		// to its province gives PR; without region it is PC or P; with only a province it is P.
		String address="";
		if (StringUtil.isNotEmpty(provinceName)){
			if (StringUtil.isNotEmpty(cityName)){
				if (StringUtil.isNotEmpty(regionName)){
					if (provinceName.equals(cityName)){
						address = provinceName+regionName;
					}else {
						address = provinceName+cityName+regionName;
					}
				}else {
					if (provinceName.equals(cityName)){
						address = provinceName;
					}else {
						address = provinceName+cityName;
					}
				}
			}else {
				address = provinceName;
			}
		}
		if (StringUtil.isNotEmpty(address)){
			try {
				request.add("offPlace",URLEncoder.encode(address,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (StringUtil.isNotEmpty(pushTime)){
			request.add("pushTime",pushTime);
		}
		// The species and category masks are each rebuilt from zero as the sum of
		// StringUtil.indexToValue for every checked position.
		if (checkedGoodsSpecies!=null&&checkedGoodsSpecies.length>0){
			goodsLocationMask = 0;
			for (int i = 0; i < checkedGoodsSpecies.length; i++) {
				goodsLocationMask += StringUtil.indexToValue(checkedGoodsSpecies[i]);
			}
			request.add("goodsLocationType",goodsLocationMask);
		}
		if (checkedGoodsCategories!=null&&checkedGoodsCategories.length>0){
			goodsTypeMask = 0;
			for (int i = 0; i < checkedGoodsCategories.length; i++) {
				goodsTypeMask += StringUtil.indexToValue(checkedGoodsCategories[i]);
			}
			request.add("goodsType",goodsTypeMask);
		}
		if (NetworkUtil.isNetworkAvailable(activity)){
			startRequestWithScroll(1009,messageHandler,9,request,scrollView);
		}else {
			ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
		}
	}

	/**
	 * 货主搜索车源
	 */
	private void searchCars() {
		// Builds the vehicle-search GET URL by string concatenation and sends it as message 7
		// without a page number, so the result is always a single list that replaces the old one.
		checkedTransitTools = transitToolGroup.getCheckedItems();
		if (checkedTransitTools!=null){
			Logger2.log("---运输工具类型的长度----"+checkedTransitTools.length);
		}

		String capacityStr = capacityEditText.getText().toString();
		String loadStr = loadEditText.getText().toString();
		// Same address rule as searchGoods: a city equal to its province is written once.
		String address="";
		if (StringUtil.isNotEmpty(provinceName)){
			if (StringUtil.isNotEmpty(cityName)){
				if (StringUtil.isNotEmpty(regionName)){
					if (provinceName.equals(cityName)){
						address = provinceName+regionName;
					}else {
						address = provinceName+cityName+regionName;
					}
				}else {
					if (provinceName.equals(cityName)){
						address = provinceName;
					}else {
						address = provinceName+cityName;
					}
				}
			}else {
				address = provinceName;
			}
		}

		if (checkedTransitTools!=null&&checkedTransitTools.length>0){
			//运输工具掩码
			for (int i = 0; i < checkedTransitTools.length; i++) {
				carTypeMask += StringUtil.indexToValue(checkedTransitTools[i]);
			}
		}

		// Latitude is sent under the name dimension here. Only the address is URL-encoded; load
		// and size are appended as typed.
		String url = ApiUrls.SEARCH_CARS_URL
				+"examine_status="+examineStatus+"&token="+token+"&t_role_id="+roleId+"&t_role_type="+userRole
				+"&longitude="+longitude+"&dimension="+latitude;
		// The nested branches add offPlace, carType, load and size only when each is set; for
		// example no address, mask 0, load "5" and empty capacity give just "&load=5".
		if (StringUtil.isNotEmpty(address)){
			try {
				if (carTypeMask!=0){
					//省市区+carType
					if (StringUtil.isNotEmpty(loadStr)){
						if (StringUtil.isNotEmpty(capacityStr)){
							//省市区+carType+load+capacity
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&carType="+carTypeMask
									+"&load="+loadStr+"&size="+ capacityStr;
						}else {
							//省市区+carType+load
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&carType="+carTypeMask
									+"&load="+loadStr;
						}
					}else {
						if (StringUtil.isNotEmpty(capacityStr)){
							//省市区+carType+capacity
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&carType="+carTypeMask
									+"&size="+ capacityStr;
						}else {
							//省市区+carType
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&carType="+carTypeMask;
						}
					}
				}else {
					//省市区
					if (StringUtil.isNotEmpty(loadStr)){
						if (StringUtil.isNotEmpty(capacityStr)){
							//省市区+load+capacity
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&load="+loadStr+ "&size="+ capacityStr;
						}else {
							//省市区+load
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&load="+loadStr;
						}
					}else {
						if (StringUtil.isNotEmpty(capacityStr)){
							//省市区+capacity
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8")+"&size="+ capacityStr;
						}else {
							//省市区
							url = url + "&offPlace=" + URLEncoder.encode(address, "utf-8");
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}else {
			//判断运输工具
			if (carTypeMask!=0){
				//仅carType
				if (StringUtil.isNotEmpty(loadStr)){
					if (StringUtil.isNotEmpty(capacityStr)){
						url = url + "&carType="+carTypeMask+"&load="+loadStr+ "&size="+ capacityStr;
					}else {
						url = url + "&carType="+carTypeMask+"&load="+loadStr;
					}
				}else {
					if (StringUtil.isNotEmpty(capacityStr)){
						url = url + "&carType="+carTypeMask+"&size="+ capacityStr;
					}else {
						url = url + "&carType="+carTypeMask;
					}
				}

			}else {
				//都没选
				if (StringUtil.isNotEmpty(loadStr)){
					if (StringUtil.isNotEmpty(capacityStr)){
						url = url + "&load="+loadStr+ "&size="+ capacityStr;
					}else {
						url = url + "&load="+loadStr;
					}
				}else {
					if (StringUtil.isNotEmpty(capacityStr)){
						url = url + "&size="+ capacityStr;
					}
				}
			}

		}
		// The token is masked in the logged URL; the request itself carries the real value.
		Logger2.log(TAG,"---搜索车源---"+url.replace("&token="+token,"&token=***"));
		if (NetworkUtil.isNetworkAvailable(activity)){
			Request<String> request = NoHttp. createStringRequest(url, RequestMethod.GET);
			sendRequest(1007, messageHandler,7,request);
		}else {
			ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
		}
	}

	/**
	 * 附近车源、货源
	 * @param pageNumber 页码
	 */
	private void loadNearbyPage(int pageNumber) {

		// location is the district with every "-" removed when the district is set and contains a
		// dash (for example "A-B" becomes "AB"), the city when no district is stored, and
		// otherwise null.
		String location=null;
		try {
			if (StringUtil.isNotEmpty(locationName)){
				if (StringUtil.isNotEmpty(locationDate)){
					//省市区有点乱
					if (locationDate.contains("-")){
						String s = locationDate.replace("-", "");
						location =URLEncoder.encode(s,"utf-8");
					}
				}else {
					//只有provinceName
					location = URLEncoder.encode(locationName,"utf-8");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (NetworkUtil.isNetworkAvailable(activity)){
			// Role "3" gets nearby vehicles (message 8, latitude as dimension); other roles get
			// nearby goods (message 10, latitude as latitude). Both use page size 5 and the given
			// page number.
			if ("3".equals(userRole)){
				String url = ApiUrls.NEARBY_CARS_URL+"examine_status="+examineStatus+"&token="+token+"&t_role_id="+roleId
						+"&t_role_type="+userRole
						+"&location="+location+"&longitude="+longitude+"&dimension="+latitude+"&pageSize=5&pageNum="+pageNumber;
				Logger2.log(TAG,"---附近车源---"+url.replace("&token="+token,"&token=***"));
				Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
				startRequestWithScroll(1008,messageHandler,8,request,scrollView);
			}else {
				String url = ApiUrls.NEARBY_GOODS_URL+"examine_status="+examineStatus+"&token="+token+"&t_role_id="+roleId
						+"&t_role_type="+userRole+"&location="+location+"&pageSize=5&pageNum="+pageNumber+"&longitude="+longitude
						+"&latitude="+latitude;
				Logger2.log(TAG,"---附近货源---"+url.replace("&token="+token,"&token=***"));
				Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
				startRequestWithScroll(1010,messageHandler,10,request,scrollView);
			}
		}else {
			ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
		}
	}

	/**
	 * The dialog starts on a fixed date and is moved to today before it is shown. The month from
	 * the listener is zero-based, hence the +1; month 2 and day 5 give year-3-5, without zero
	 * padding.
	 */
	private void showDatePicker() {
		MyDatePickerDialog dialog = new MyDatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				pushTime = year + "-" + (month + 1) + "-" + dayOfMonth;
				timeView.setText(pushTime);
			}
		}, 2017, 1, 5);
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		dialog.updateDate(year,month,day);
		dialog.show();
	}

	/**
	 * Copies token, review status, role id and type, coordinates, and current city and district
	 * from AppPrefs into fields that every request builder reads; it runs from getLayoutId, so
	 * these fields are set before any view is built.
	 */
	public void loadUserSession() {
		AppPrefs mAppPrefs = AppPrefs.getInstance();
		token = mAppPrefs.getToken();
		examineStatus = mAppPrefs.getCurrentExamineStatus();
		roleId = mAppPrefs.getCurrentRoleId();
		userRole = mAppPrefs.getCurrentRoleType();
		latitude = mAppPrefs.getLatitude();
		longitude = mAppPrefs.getLongitude();
		locationName = mAppPrefs.getCurrentLocationCity();
		locationDate = mAppPrefs.getCurrentLocationDistrict();
	}

	/**
	 * Both pull directions start the same task, and the task captures the current mode to decide
	 * between reloading and loading the next page.
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			new RefreshTask(refreshView).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			new RefreshTask(refreshView).execute();
		}
	}

	/**
	 * doInBackground does no work, so the task only moves loadForMode into onPostExecute on the
	 * main thread, after which onRefreshComplete stops the pull indicator.
	 */
	private class RefreshTask extends AsyncTask{
		PullToRefreshBase refreshView;
		PullToRefreshBase.Mode refreshMode;

		public RefreshTask(PullToRefreshBase refreshView) {
			this.refreshView = refreshView;
			this.refreshMode = refreshView.getCurrentMode();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return null;
		}

		/**
		 * Pull-from-start returns to the nearby list: goods filters are cleared if a goods search
		 * was active, then page 1 is loaded. Pull-from-end asks for another page only when hasNext
		 * is set, the list is not empty, pageIndex is not the last page and totalRows exceeds the
		 * rows held.
		 */
		private void loadForMode() {
			if (refreshMode == PullToRefreshBase.Mode.PULL_FROM_START){
				if ("search_goods".equals(searchType)){
					clearGoodsFilters();
				}
				searchType = "goods_or_cars";
				resetPaging();
				loadNearbyPage(pageIndex);
			}
			if (refreshMode == PullToRefreshBase.Mode.PULL_FROM_END){
				if ("3".equals(userRole)){
					// For role "3" the next page always comes from loadNearbyPage, whatever
					// searchType holds.
					if (hasNext&&cars!=null&&cars.size()>0){
						if (totalPages!=pageIndex&&totalRows>cars.size()){
							pageIndex++;
							loadNearbyPage(pageIndex);
						}
					}
				}else if ("1".equals(userRole)||"2".equals(userRole)){
					if (hasNext&&goods!=null&&goods.size()>0){
						// Example: totalRows 12, totalPages 3, pageIndex 1 and 5 rows held pass
						// both checks, so page 2 is requested; at 12 rows held the count check
						// stops further loads.
						if (totalPages!=pageIndex&&totalRows>goods.size()){
							pageIndex++;
							if ("search_goods".equals(searchType)){
								searchGoods();
							}else if ("goods_or_cars".equals(searchType)){
								loadNearbyPage(pageIndex);
							}
						}
					}

				}
				Logger2.log("----上拉加载时的page----"+pageIndex+"----type::---"+searchType);
			}
		}

		/**
		 * Loading runs before onRefreshComplete, but the network replies arrive later through
		 * messageHandler.
		 */
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			loadForMode();
			refreshView.onRefreshComplete();
		}
	}
}
