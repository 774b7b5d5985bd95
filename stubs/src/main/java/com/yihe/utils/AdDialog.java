// Stand-in for the yihe ad dialog (com.yihe.utils.AdDialog). No ad server is reached: prepare()
// builds a plain dialog in code (an image, the application's label and a "关闭" button that
// dismisses it) and loadContent() fills it from the application's own icon and label.
package com.yihe.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdDialog extends Dialog {

    private ImageView image;
    private TextView label;

    public AdDialog(Context context) {
        super(context);
    }

    public void prepare() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        image = new ImageView(context);
        root.addView(image);
        label = new TextView(context);
        label.setPadding(0, pad, 0, pad);
        root.addView(label);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);
    }

    public void loadContent() {
        Context context = getContext();
        ApplicationInfo info = context.getApplicationInfo();
        if (info.icon != 0) {
            image.setImageResource(info.icon);
        }
        label.setText(info.loadLabel(context.getPackageManager()));
    }
}
