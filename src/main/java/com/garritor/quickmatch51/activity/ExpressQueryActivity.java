/*
 * Lets the user type or scan a parcel tracking number and opens QueryResultActivity with it as
 * "express_num" and a carrier as "express_company". A carrier can be chosen in
 * SelectCompanyActivity under request code 10016 and is kept in expressCompany; when none is
 * chosen, the text "auto" is sent. Scanning first asks for the camera permission, then opens
 * CaptureActivity under request code 10017, and its result goes straight to the query page.
 * onActivityResult tells the two returns apart by those request codes.
 */
package com.garritor.quickmatch51.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;

/**
 * 快递查询
 */
public class ExpressQueryActivity extends BaseActivity{
    private EditText expressNumEdit;
    private LinearLayout scanLayout;
    private LinearLayout backLayout;
    private TextView titleView;
    private RelativeLayout chooseCompanyLayout;
    private TextView queryButton;
    /**
     * Read from the edit box only when the query button is tapped.
     */
    private String expressNum;
    /**
     * Stays null until SelectCompanyActivity returns a result, then persists for later queries on
     * this page.
     */
    private String expressCompany;
    private TextView companyView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_express_query;
    }

    @Override
    public void initView() {
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        scanLayout = (LinearLayout) findViewCached(R.id.ll_scan);
        chooseCompanyLayout = (RelativeLayout) findViewCached(R.id.rl_choose_company);
        expressNumEdit = (EditText) findViewCached(R.id.tv_add_order_num);
        titleView = (TextView) findViewCached(R.id.tv_title);
        queryButton = (TextView) findViewCached(R.id.tv_query_express);
        companyView = (TextView) findViewCached(R.id.tv_company);
        titleView.setText("快递查询");
    }

    @Override
    public void initData() {
        setOnClick(scanLayout);
        setOnClick(backLayout);
        setOnClick(expressNumEdit);
        setOnClick(chooseCompanyLayout);
        setOnClick(queryButton);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_scan:
                requestCameraPermission();
                break;
            case R.id.rl_choose_company:
                Intent intent=new Intent(activity,SelectCompanyActivity.class);
                startActivityForResult(intent, 10016);
                break;
            case R.id.tv_query_express:
                // An empty number shows a toast, and the check further down then skips
                // startActivity, so the query page does not open.
                expressNum = expressNumEdit.getText().toString();
                Intent intent1=new Intent(activity,QueryResultActivity.class);
                if (StringUtil.isNotEmpty(expressNum)){
                    intent1.putExtra("express_num", expressNum);
                }else {
                    ToastUtil.showToast(activity,"快递单号不能为空");
                }
                // Falls back to "auto" when no carrier has been chosen.
                if (StringUtil.isNotEmpty(expressCompany)){
                    intent1.putExtra("express_company", expressCompany);
                }else {
                    intent1.putExtra("express_company", "auto");
                }
                if (StringUtil.isNotEmpty(expressNum)){
                    startActivity(intent1);
                }
                break;
                default:
                    break;
        }
    }
    private void requestCameraPermission(){
        // The scanner opens only if the camera permission is granted. On denial, onDenied() shows a toast
        // naming the camera and the scan purpose.
        com.google.zxing.permission.PermissionRequester.with(this)
                .permission(Manifest.permission.CAMERA)
                .callback(new com.google.zxing.permission.PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        //开启二维码扫描界面
                        CaptureActivity.start(ExpressQueryActivity.this, true, 10017);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(ExpressQueryActivity.this, getString(R.string.no_permission, "相机", "扫描单号"));
                    }
                })
                .request();
    }

    // 相机权限的申请结果交给PermissionRequester，由它回调onGranted/onDenied
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.google.zxing.permission.PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (10016 == requestCode) {
                if (data != null) {
                    // The chosen carrier is both shown on screen and kept for the next query tap.
                    expressCompany = data.getStringExtra("express");
                    companyView.setText(expressCompany);
                }
            } else if (10017 == requestCode) {
                if (data != null) {
                    String expressNo = data.getStringExtra("scan_result");
                    if (StringUtil.isNotEmpty(expressNo)) {
                        startActivity(new Intent(activity,QueryResultActivity.class)
                                .putExtra("express_num", expressNo)
                                .putExtra("express_company", "auto"));
                    }
                }
            }
        }
    }
}
