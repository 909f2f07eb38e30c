// Stand-in for Google Play services' open-source licenses screen (play-services-oss-licenses, not
// served by the registry), whose list the library's build plugin generates from the dependencies.
// It shows its title over an empty list.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Open source licenses");
        setContentView(title);
    }
}
