// Stand-in for androidx.appcompat's AppCompatActivity (an AAR): adds nothing to ComponentActivity.
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
