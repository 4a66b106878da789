// Stand-in for the debugger hook of the on-device IDE the app was written in; that host is not here.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String idePackage) {
    }
}
