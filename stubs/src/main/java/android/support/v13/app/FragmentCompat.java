/* Stand-in for FragmentCompat of the support-v13 library, which the registry here does not serve: hands the permission request to the platform Fragment, as the library does on API 23 and later. */
package android.support.v13.app;

import android.app.Fragment;

public class FragmentCompat {
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
