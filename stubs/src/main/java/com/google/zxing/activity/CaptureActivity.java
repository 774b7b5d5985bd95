// Stand-in for the zxing scanner screen (com.google.zxing.activity.CaptureActivity). There is no
// camera: the screen, built in code, has a field where the user types the code printed under the
// barcode and a "确定" button; it finishes with RESULT_OK and the code in the extra "scan_result".
// The boolean the callers pass is a scanner option with nothing to act on without a camera.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_SCAN_RESULT = "scan_result";

    /** Opens the scanner for a result, which comes back under requestCode. */
    public static void start(Activity activity, boolean option, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    /** Opens the scanner from the screen named by from. */
    public static void start(Context context, boolean option, String from) {
        context.startActivity(new Intent(context, CaptureActivity.class).putExtra(EXTRA_FROM, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextSize(18);
        root.addView(title);
        final EditText codeEdit = new EditText(this);
        codeEdit.setHint("请输入条码下方的号码");
        codeEdit.setSingleLine(true);
        root.addView(codeEdit);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, code));
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
