/*
 * Shows the user's reviews in three tabs (good, neutral, bad), each backed by its own fragment
 * inside one shared container. initView creates all three fragments up front, adds only the good
 * one, and marks the good tab selected with its underline visible. Each tab click then runs one
 * transaction: it hides the other two fragments, adds the chosen one on its first use, and shows
 * it. Fragments that have been added stay in the container and are only shown or hidden after
 * that. Each branch sets the tab highlight and underline by hand, so these must stay in step with
 * the fragment being shown.
 */
package com.garritor.quickmatch51.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.fragment.BadReviewFragment;
import com.garritor.quickmatch51.fragment.GoodReviewFragment;
import com.garritor.quickmatch51.fragment.NeutralReviewFragment;

public class MyEvaluateActivity extends BaseActivity {


    private TextView tvTitle;
    private LinearLayout backLayout;
    private RelativeLayout goodLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout badLayout;
    private TextView goodTextView;
    private TextView middleTextView;
    private TextView badTextView;
    private View goodLine;
    private View middleLine;
    private View badLine;
    /**
     * Created once in initFragments and reused for the life of the activity. The isAdded checks in
     * processClick rely on these always being the same instances.
     */
    private Fragment goodFragment;
    private Fragment middleFragment;
    private Fragment badFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_evaluate;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        tvTitle.setText("我的评价");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        goodLayout = (RelativeLayout) findViewCached(R.id.rl_good);
        middleLayout = (RelativeLayout) findViewCached(R.id.rl_middle);
        badLayout = (RelativeLayout) findViewCached(R.id.rl_bad);

        goodTextView = (TextView) findViewCached(R.id.tv_good);
        middleTextView = (TextView) findViewCached(R.id.tv_middle);
        badTextView = (TextView) findViewCached(R.id.tv_bad);

        goodLine = findViewCached(R.id.line_good);
        middleLine = findViewCached(R.id.line_middle);
        badLine = findViewCached(R.id.line_bad);
        // The fragments must exist before the transaction below, which adds the good tab as the
        // default view. The neutral and bad fragments are added later, on their first tab click.
        initFragments();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_child_container, goodFragment)
                .show(goodFragment)
                .commit();
        // Only goodLayout is marked selected here. The other two tabs rely on their default
        // unselected state.
        goodLayout.setSelected(true);
        goodLine.setVisibility(View.VISIBLE);
        middleLine.setVisibility(View.INVISIBLE);
        badLine.setVisibility(View.INVISIBLE);
    }

    private void initFragments() {
        goodFragment = new GoodReviewFragment();
        middleFragment = new NeutralReviewFragment();
        badFragment = new BadReviewFragment();
    }


    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(goodLayout);
        setOnClick(middleLayout);
        setOnClick(badLayout);
    }

    @Override
    public void processClick(View v) {
        // A transaction is begun for every click but committed only in the three tab branches. For
        // back or an unknown id it is simply dropped.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_good:
                goodLayout.setSelected(true);
                middleLayout.setSelected(false);
                badLayout.setSelected(false);

                goodLine.setVisibility(View.VISIBLE);
                middleLine.setVisibility(View.INVISIBLE);
                badLine.setVisibility(View.INVISIBLE);

                ft.hide(middleFragment);
                ft.hide(badFragment);

                // The isAdded guard keeps each fragment from being added to the container more
                // than once. The good fragment was already added in initView, so this branch
                // normally only shows it.
                if (!goodFragment.isAdded()) {
                    ft.add(R.id.fl_fragment_child_container, goodFragment);
                }
                ft.show(goodFragment).commit();
                break;
            case R.id.rl_middle:
                goodLayout.setSelected(false);
                middleLayout.setSelected(true);
                badLayout.setSelected(false);

                goodLine.setVisibility(View.INVISIBLE);
                middleLine.setVisibility(View.VISIBLE);
                badLine.setVisibility(View.INVISIBLE);

                ft.hide(goodFragment);
                ft.hide(badFragment);

                if (!middleFragment.isAdded()) {
                    ft.add(R.id.fl_fragment_child_container, middleFragment);
                }
                ft.show(middleFragment).commit();
                break;
            case R.id.rl_bad:
                goodLayout.setSelected(false);
                middleLayout.setSelected(false);
                badLayout.setSelected(true);

                goodLine.setVisibility(View.INVISIBLE);
                middleLine.setVisibility(View.INVISIBLE);
                badLine.setVisibility(View.VISIBLE);


                ft.hide(middleFragment);
                ft.hide(goodFragment);

                if (!badFragment.isAdded()) {
                    ft.add(R.id.fl_fragment_child_container, badFragment);
                }
                ft.show(badFragment).commit();

                break;
            default:
                break;
        }
    }
}
