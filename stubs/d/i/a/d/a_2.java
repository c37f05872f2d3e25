// Stand-in for AutoLayout's configuration (obfuscated name as App calls it): a plain config that
// records the screen size; g() is the instance, f() asks for the device size, b(Context) reads it.
package d.i.a.d;

import android.content.Context;
import android.util.DisplayMetrics;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public boolean useDeviceSize;
    public int screenWidth;
    public int screenHeight;

    private a_2() {
    }

    public static a_2 g() {
        return INSTANCE;
    }

    public a_2 f() {
        useDeviceSize = true;
        return this;
    }

    public void b(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
