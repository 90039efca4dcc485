/*
 * Stores the application context in a static field when the process starts and sorts the device by
 * the per-app heap limit that ActivityManager reports in megabytes. The result is exposed as three
 * static flags for other code to read.
 */
package meltavik.best.libfacestickercamera.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

public class PhotoFeelingApplication extends Application {

    static Context appContext;
    public static boolean isMidMemoryDevice = false;
    public static boolean isHighMemoryDevice = false;
    public static boolean isLowMemoryDevice = false;
    int memoryClassMb;


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        ActivityManager activityManager =
                (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClassMb = activityManager.getMemoryClass();

        // The three tiers do not overlap. 32 MB sets only the low flag, 48 MB sets only mid, and
        // 64 MB or more sets only high, so exactly one flag is true once onCreate has run.
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32;

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        lastMemoryClass = activityManager.getMemoryClass();
        if(activityManager.getMemoryClass() >32 && activityManager.getMemoryClass() < 64){
            isMidMemoryDevice = true;
        }
        isHighMemoryDevice = activityManager.getMemoryClass() >= 64;
    }

    private int lastMemoryClass;

}
