// Stand-in for the Huawei HMS scan kit (needs HMS Core and a camera on a device): only the members this app calls.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Scans nothing: the code read is the System property stub.scan.text. With it set, the result is
 * RESULT_OK carrying an HmsScan of that text; without it, the screen is cancelled.
 */
public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("stub.scan.text");
        if (text != null && !text.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(ScanUtil.RESULT, new HmsScan(text));
            data.putExtra(ScanUtil.RESULT_CODE, ScanUtil.SUCCESS);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
