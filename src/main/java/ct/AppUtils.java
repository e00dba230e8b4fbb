/*
 * Reads app information from the package manager and from shared preferences. checkFirstLaunch
 * flips a stored flag the first time it runs. getVersionName builds a version string from
 * versionName and versionCode and caches it in a static field. Both methods are synchronized on
 * the class, so concurrent callers see a single flip of the flag and a single cached value.
 */
package ct;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App信息工具类。<br/>
 * 从应用程序清单(AndroidManifest.xml)中读取应用程序信息。
 *
 */
public final class AppUtils {

    /** 已缓存的软件版本号 **/
    private static String cachedVersion = null;

    /**
     * 获取包名称
     *
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }


    public synchronized static boolean checkFirstLaunch(Context context) {
        boolean ret = true;
        if (context == null) {
            return false;
        }
        try {
            SharedPreferences mSettings = context.getSharedPreferences("Access_Preferences",
                    Context.MODE_PRIVATE);
            // A missing key defaults to true, so the first call returns true and stores false, and
            // every later call returns false.
            ret = mSettings.getBoolean("isNew", true);
            if (ret) {
                SharedPreferences.Editor mSettingsEditor = context.getApplicationContext().getSharedPreferences(
                        "Access_Preferences", Context.MODE_PRIVATE).edit();

                mSettingsEditor.putBoolean("isNew", false);
                mSettingsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is thrown before the read finishes, the starting value true is returned.
        return ret;
    }

    /**
     * 返回软件版本号。<br/>
     * 清单文件的结构标签 <manifest> 中的 <code>android:versionName</code> 属性的值，称为 Version Name。 标识版本的其它方法请参考
     * {@link PackageInfo#versionName}
     *
     * <p>
     * <b>注意：</b><br/>
     * 版本号格式为：3个点组成，如1.1.0.4
     *
     *
     */
    public synchronized static String getVersionName(Context context) {
        String result = "";
        // Once filled, the cache is returned for any context. It is filled only when versionName
        // is not blank, so a blank name is worked out again on each call.
        if(AppUtils.cachedVersion != null){
            return AppUtils.cachedVersion;
        }
        String pkgName = getPackageName(context);

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pkgName, 0);

            String versionName = info.versionName;
            int versionCode = info.versionCode;
            if (versionName != null && versionName.trim().length() > 0) {
                result = versionName.trim();


                // replace line separator in version name
                result = result.replace('\n', ' ').replace('\r', ' ');

                // Line breaks become spaces and the pipe character is percent-encoded, so the
                // result is one line that contains no '|'.
                result = result.replace("|", "%7C");

                // version name is 3 dot scheme
                // eg. 1.1.0.4
                char[] chArray = result.toCharArray();

                int iDotCount = 0;
                for (int i = 0; i < chArray.length; i++) {
                    char ch = chArray[i];
                    if (ch == '.') {
                        iDotCount++;
                    }
                }

                if (iDotCount < 3) {
                    result = result + "." + versionCode;
                }

                cachedVersion = result;
            } else {
                // A blank versionName gives just the code, for example "15".
                result += versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null context makes the getPackageManager call throw, and the catch leaves result as
        // the empty string.
        return result;
    } // END of getVersionName()

} // END of class
