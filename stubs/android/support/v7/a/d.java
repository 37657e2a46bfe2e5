// Stand-in for the support library's activity class (appcompat-v7), under the shrunk name the
// screens extend; the support library is not served here as a usable jar. A plain Activity.
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
}
