/*
 * Lets the user pick a company and returns its name to the caller as the "express" extra with
 * RESULT_OK. On start, a request for the full list is sent (reply code 165). The reply fills
 * companies, refreshes the indexed list and builds a letter index for the side bar. Each change of
 * non-empty search text sends a name query (reply code 167). That reply fills a separate result
 * list, or shows the empty view when nothing matches. Clearing the text hides the results again.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.CompanyAdapter;
import com.garritor.quickmatch51.adapter.CompanyListAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Company;
import com.garritor.quickmatch51.view.SideBar;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCompanyActivity extends BaseActivity {

	private LinearLayout backLayout;
	private TextView titleView;

	private EditText searchEdit;
	private ImageView clearIcon;
	private ListView allCompanyList;
	private SideBar sideBar;
	private ListView searchResultList;
	private ViewGroup emptyView;

	/**
	 * Only the 165 reply adds to this list; it is never cleared, so a second full-list reply
	 * appends duplicates.
	 */
	private List<Company> companies = new ArrayList<Company>();
	private CompanyListAdapter allCompanyAdapter;
	private CompanyAdapter searchResultAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_select_company;
	}

	@Override
	public void initView() {
		backLayout = (LinearLayout) findViewCached(R.id.ll_back);
		titleView = (TextView) findViewCached(R.id.tv_title);
		titleView.setText("选择结果");

		searchEdit = (EditText) findViewCached(R.id.et_search);
		emptyView = (ViewGroup) findViewCached(R.id.empty_view);
		clearIcon = (ImageView) findViewCached(R.id.iv_search_clear);
		allCompanyList = (ListView) findViewCached(R.id.list_all_company);
		sideBar = (SideBar) findViewCached(R.id.side_letter_bar);
		searchResultList = (ListView) findViewCached(R.id.listview_search_result);
		// Touching the side bar shows the chosen letter in this overlay view.
		TextView overlayView = (TextView)findViewById(R.id.tv_letter_overlay);
		sideBar.setOverlay(overlayView);

		// Sends the full-list request before the adapters exist; companies is filled only when
		// onMessage handles the 165 reply.
		logout();

		allCompanyAdapter = new CompanyListAdapter(activity,companies);
		allCompanyList.setAdapter(allCompanyAdapter);

		searchResultAdapter = new CompanyAdapter(activity,null);
		searchResultList.setAdapter(searchResultAdapter);

		// The side bar stays hidden unless companies already has entries; the 165 handler shows it
		// once data arrives.
		if (companies != null && companies.size() > 0) {
			sideBar.setVisibility(View.VISIBLE);
		}
		else {
			sideBar.setVisibility(View.GONE);
		}

		// 设置这个之后就可以触发listview的相关方法
		sideBar.setOnLetterChangedListener(new SideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// Maps the touched letter to the first list row under it and scrolls the full list
				// there.
				int pos = allCompanyAdapter.getPositionForLetter(letter);
				allCompanyList.setSelection(pos);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence,int i,int i2,int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence,int i,int i2,int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The text is used as typed, without trimming, so a lone space counts as non-empty
				// and is searched.
				String trim = editable.toString();
				if (TextUtils.isEmpty(trim)) {
					clearIcon.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					searchResultList.setVisibility(View.GONE);
				}
				else {
					clearIcon.setVisibility(View.VISIBLE);
					searchResultList.setVisibility(View.VISIBLE);
					// A request goes out on every edit, so typing "abc" sends three queries: "a",
					// "ab" and "abc".
					searchCompanies(trim);
				}
			}
		});

		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,View view,int i,long l) {
				// Position i indexes the search adapter's current data, the list set by the last
				// 167 reply.
				String company = searchResultAdapter.getCompany(i).getName();
				setResult(RESULT_OK,new Intent().putExtra("express",company));
				finish();
			}
		});

		allCompanyAdapter.setOnCompanyClickListener(new CompanyListAdapter.OnCompanyClickListener() {
			@Override
			public void onCompanyClick(String name) {
				setResult(RESULT_OK,new Intent().putExtra("express",name));
				finish();
			}
		});
	}

	/**
	 * Sends the full company list request; its reply is handled as code 165.
	 */
	private void logout() {
		//请求所有公司
		requestWithLoginCheck(1154,165,
				NoHttp.createStringRequest(ApiUrls.EXPRESS_COMPANY_LIST,RequestMethod.GET));
	}

	@Override
	public void initData() {
		setOnClick(backLayout);
		setOnClick(clearIcon);
	}

	/**
	 * The name is appended to the URL as the name query value exactly as typed; the reply is
	 * handled as code 167.
	 */
	private void searchCompanies(String name) {
		// 按名称搜索公司
		requestWithLoginCheck(1156,167,
				NoHttp.createStringRequest(ApiUrls.EXPRESS_COMPANY_LIST + "?name=" + name,RequestMethod.GET));
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_search_clear:
				// Emptying the text also runs afterTextChanged, which hides the same views; the
				// explicit hides give the same state either way.
				searchEdit.setText("");
				clearIcon.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				searchResultList.setVisibility(View.GONE);
				break;
			case R.id.ll_back:
				finish();
				break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		JSONObject object;
		JSONArray array;
		JSONObject internet;
		switch (msg.what) {
			case 165:
				String result = (String)msg.obj;
				try {
					object = new JSONObject(result);
					String code = object.getString("code");
					// Any code other than "0000" adds nothing, and the list keeps its previous
					// content.
					if ("0000".equals(code)) {
						array = object.getJSONArray("data");
						if (array != null && array.length() > 0) {
							// The name, tel, type and letter values are reset for each entry, so an
							// entry missing a key keeps the empty default.
							for (int i = 0; i < array.length(); i++) {
								String name = "";
								String tel = "";
								String type = "";
								String letter = "";
								internet = array.getJSONObject(i);
								if (internet.has("name")) {
									name = internet.getString("name");
								}
								if (internet.has("tel")) {
									tel = internet.getString("tel");
								}
								if (internet.has("type")) {
									type = internet.getString("type");
								}
								if (internet.has("letter")) {
									letter = internet.getString("letter");
								}
								Company company = new Company(name,tel,type,letter);
								companies.add(company);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a JSON error, so the list and side bar always match whatever
				// companies holds.
				allCompanyAdapter.notifyDataSetChanged();
				if (companies != null && companies.size() > 0) {
					sideBar.setVisibility(View.VISIBLE);
					// Letter indexing is rebuilt from the whole list each time, so onLetterChanged
					// can resolve positions.
					allCompanyAdapter.indexLetters(companies);
				}
				else {
					sideBar.setVisibility(View.GONE);
				}
				break;
			case 167:
				// A fresh list is built for each search, so earlier results never mix with the
				// current one.
				List<Company> data = new ArrayList<Company>();
				try {
					object = new JSONObject((String)msg.obj);
					String code = object.getString("code");
					if ("0000".equals(code)) {
						array = object.getJSONArray("data");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								String name = "";
								String tel = "";
								String type = "";
								String letter = "";
								internet = array.getJSONObject(i);
								if (internet.has("name")) {
									name = internet.getString("name");
								}
								if (internet.has("tel")) {
									tel = internet.getString("tel");
								}
								if (internet.has("type")) {
									type = internet.getString("type");
								}
								if (internet.has("letter")) {
									letter = internet.getString("letter");
								}
								Company company = new Company(name,tel,type,letter);
								data.add(company);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 如果搜索的内容是空或者集合是空的就展示为空view
				if (data == null || data.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
				else {
					emptyView.setVisibility(View.GONE);
					// Only a non-empty result replaces the adapter's data.
					searchResultAdapter.updateCompanies(data);
				}
				break;
		}
	}
}
