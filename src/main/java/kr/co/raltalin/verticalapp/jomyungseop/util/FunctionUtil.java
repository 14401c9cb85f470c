/*
 * Static helpers that relaunch the app's launcher activity, read the installed version name, check
 * the default locale's language and test whether a package is installed.
 */
package kr.co.raltalin.verticalapp.jomyungseop.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * 공통 기능 모음
 */
public class FunctionUtil {

    /**
     * 런처 인텐트로 앱을 새 태스크에서 다시 시작한다. (프로세스는 종료하지 않음)
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher activity has no launch intent, so the call is logged and
        // nothing is started.
        if (intent == null) {
            Trace.d(">>> restartApplication()_no launch intent");
            return;
        }
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK removes the
        // existing task's activities, so the launcher starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 설치된 버전 이름
     */
    public static String getVersionInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty name when the package lookup fails.
            return "";
        }
    }

    /**
     * 기기 언어가 한국어인지
     */
    public static boolean isKorean() {
        return "ko".equals(Locale.getDefault().getLanguage());
    }

    /**
     * 패키지 설치 여부
     */
    public static boolean isInstalledApplication(Context context, String packageName) {
        // Null or empty names are rejected before the package manager is asked.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
