/*
 * Installs a process-wide handler for uncaught exceptions. On the first crash it opens an error
 * screen showing the exception's message and then kills the process. getInstance supplies the
 * single shared instance. init must run before any crash, because it stores the application
 * context and the previously installed default handler. If the error screen cannot be started, the
 * stored previous handler receives the exception before the process ends.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.ui.PatchDialogActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private Context context;
    /**
     * Re-entry guard: an exception thrown while the first one is being handled returns at once
     * instead of opening a second error screen.
     */
    private volatile boolean crashing;
    private String lastCrashInfo;

    public synchronized static CrashHandler getInstance(){
        if(instance==null){
            synchronized (CrashHandler.class){
                if(instance==null)
                    instance=new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * Calling this more than once stores this same object as defaultHandler, and its crashing
     * guard then turns the fallback call into a no-op.
     */
    public void init(Context context){
        this.context=context.getApplicationContext();
        crashing=false;
        defaultHandler= Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if(crashing)return;
        crashing=true;
        ex.printStackTrace();
        if(!tryHandleException(ex)) {
            if (defaultHandler != null) defaultHandler.uncaughtException(thread,ex);
        }
        // The process is killed on both paths, whether the error screen was started or the
        // previous handler ran.
        killApp();
    }

    private void killApp() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Returns false for a null exception or when building or starting the activity throws, so the
     * caller falls back to the previous handler.
     */
    private boolean tryHandleException(Throwable ex){
        if(ex==null) return false;
        try{
            String errorInfo=ex.getLocalizedMessage();
            if(TextUtils.isEmpty(errorInfo))       //本地化信息为空时，改用异常信息
                errorInfo=ex.getMessage();
            // The text shown is the localized message, else getMessage(), else the exception's
            // toString() when both are empty.
            startErrorActivity("\u7a0e\u4f01\u901a\u53d1\u751f\u9519\u8bef\uff1a\n"+(TextUtils.isEmpty(errorInfo)?ex.toString():errorInfo));
            return true;
        }catch(Exception e){
            return false;
        }
    }

    private void startErrorActivity(String text) {
        Intent intent =PatchDialogActivity.newIntent(context,getAppName(context),text);
        context.startActivity(intent);
    }



    /**
     * On NameNotFoundException it falls back to the last dot-separated segment of the package
     * name, e.g. "cn.aldenix.taxtongapp" gives "taxtongapp".
     */
    private String getAppName(Context context) {
        String name;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            name = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            String packageName = context.getPackageName();
            String[] strings = packageName.split("\\.");
            name = strings[strings.length - 1];
        }

        return name;
    }
}
