/* Stand-in for the app runtime's web page activity: shows the url it was started with. */
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra("url"));
        setContentView(url);
    }
}
