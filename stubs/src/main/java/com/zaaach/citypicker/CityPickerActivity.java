// Stand-in for the zaaach CityPicker library (com.zaaach.citypicker.CityPickerActivity): a screen
// built in code listing the located city ("current_city"), the recently visited cities
// ("visitied_city", comma separated) and a small fixed list of cities with their districts; the
// entry named by "current_checked_city" is marked. Tapping a city or district finishes with
// RESULT_OK and the extras "picked_city", "picked_area" (district, absent for a whole city),
// "picked_lat" and "picked_lon" (the city's centre, absent for a city not in the list).
// There is no location SDK and no search.
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CityPickerActivity extends Activity {

    private static final String KEY_PICKED_CITY = "picked_city";
    private static final String KEY_PICKED_AREA = "picked_area";
    private static final String KEY_PICKED_LAT = "picked_lat";
    private static final String KEY_PICKED_LON = "picked_lon";

    // city, latitude, longitude, districts...
    private static final String[][] CITIES = {
            {"北京市", "39.904200", "116.407400", "东城区", "西城区", "朝阳区", "海淀区"},
            {"上海市", "31.230400", "121.473700", "黄浦区", "徐汇区", "浦东新区"},
            {"广州市", "23.129100", "113.264400", "越秀区", "天河区", "海珠区"},
            {"郑州市", "34.746600", "113.625400", "金水区", "二七区", "中原区", "管城回族区"},
            {"新乡市", "35.303000", "113.926800", "红旗区", "卫滨区", "牧野区", "凤泉区"},
    };

    private LinearLayout list;
    private String checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checked = getIntent().getStringExtra("current_checked_city");
        String currentCity = getIntent().getStringExtra("current_city");
        String visitedCity = getIntent().getStringExtra("visitied_city");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = row("< 选择城市", 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (currentCity != null && currentCity.length() > 0) {
            header("定位城市");
            cityRow(currentCity);
        }
        if (visitedCity != null && visitedCity.replace(",", "").length() > 0) {
            header("最近访问");
            for (String city : visitedCity.split(",")) {
                if (city.length() > 0) {
                    cityRow(city);
                }
            }
        }
        header("全部城市");
        for (String[] city : CITIES) {
            cityRow(city[0]);
            for (int i = 3; i < city.length; i++) {
                areaRow(city, city[i]);
            }
        }
    }

    private TextView row(String text, int indent) {
        TextView view = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad + indent * pad * 2, pad, pad, pad);
        view.setTextSize(16);
        view.setText(text);
        return view;
    }

    private void header(String text) {
        TextView view = row(text, 0);
        view.setTextSize(13);
        view.setBackgroundColor(Color.LTGRAY);
        list.addView(view);
    }

    private void cityRow(final String city) {
        TextView view = row(city.equals(checked) ? city + " ✓" : city, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(city, null);
            }
        });
        list.addView(view);
    }

    private void areaRow(final String[] city, final String area) {
        TextView view = row(area.equals(checked) ? area + " ✓" : area, 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(city[0], area);
            }
        });
        list.addView(view);
    }

    private void pick(String city, String area) {
        Intent data = new Intent();
        data.putExtra(KEY_PICKED_CITY, city);
        if (area != null) {
            data.putExtra(KEY_PICKED_AREA, area);
        }
        for (String[] known : CITIES) {
            if (known[0].equals(city)) {
                data.putExtra(KEY_PICKED_LAT, known[1]);
                data.putExtra(KEY_PICKED_LON, known[2]);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
