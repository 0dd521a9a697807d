/*
 * Splash screen that waits in the background for the user to deal with the privacy prompts,
 * prepares templates, then opens MainActivity. Each onResume stamps startDate, resets
 * isOutputModels and starts a CheckAppResources task unless one is held; onPause cancels a running
 * task and drops it, so the next resume starts afresh. The task polls the activity's privacy flags
 * and registers two broadcasts. It runs template setup on a separate thread that clears
 * isOutputModels, then waits at least 500 ms and at most 1000 ms from startDate before
 * onPostExecute runs the launch callback.
 */
package com.ixvodor.wewinprinterprofessional.activities.welcomeactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 欢迎界面，首开屏
 *
 */
public class welcomeActivity extends BaseActivity {

    /**
     * Set true on each resume and set false by the template-setup thread; the task's final wait
     * loop keeps going while it is true.
     */
    private boolean                             isOutputModels = true;
    /**
     * Time of the latest resume; both the 500 ms minimum and the 1000 ms cap in the task are
     * measured from it.
     */
    private Date                                startDate;

    /**
     * Non-null while a check is held; startCheckAppResources relies on it to avoid starting a
     * second task.
     */
    private CheckAppResources                   checkAppResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, not just on creation, so coming back to this screen
        // restarts the check and its timing.
        initView();

    }

    @Override
    protected void onPause() {
        // Cancelling before the pause completes means onPostExecute, which returns early for a
        // cancelled task, will not launch MainActivity while this screen is away.
        stopCheckAppResources();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView(){

        startDate                       = new Date();
        isOutputModels                  = true;
        ImageView welcomeImage          = findViewById(R.id.welcomeImage);

        try{
            startCheckAppResources();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //启动主界面
    private void startNewActivity(){
        try{
            Intent intent = new Intent();
            Context context = welcomeActivity.this;
            // Once this activity is finishing, the launch falls back to the application context,
            // and starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if(welcomeActivity.this.isFinishing()){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context = getApplicationContext();
            }

            int localVersionCode            = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            BaseApplication.gSharePreferences.getString("token","");
            long loginLatterTime            = BaseApplication.gSharePreferences.getLong("login_latter_time",0);
            // Milliseconds since the stored login_latter_time; with nothing stored the default 0
            // makes this the full current epoch time.
            long recordTimeDis              = System.currentTimeMillis() - loginLatterTime;

            LogUtils.i("record time dis:" + recordTimeDis);

            intent.setClass(context, MainActivity.class);
            currentActivityClass = null;
            context.startActivity(intent);
            // Only an Activity context is finished; the application context has nothing to finish.
            if(context instanceof Activity) ((Activity) context).finish();

        }catch (Throwable e){
            LogUtils.e("系统获取启动界面失败，原因：内存异常！:" + e.getMessage());
            DialogUtils.ButtonUtil rebootUtil = new DialogUtils.ButtonUtil(getString(R.string.rebootButton), new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
            DialogUtils.ButtonUtil exitUtil = new DialogUtils.ButtonUtil(null, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            DialogUtils.showCustomConfirmBox(this,"",getString(R.string.reboot_tips),"",rebootUtil,exitUtil);
        }
    }

    //启动程序所需资源验证
    private void startCheckAppResources(){
        // A task already held is left alone, so repeated resumes do not stack tasks.
        if(checkAppResources != null){return;}
        checkAppResources = new CheckAppResources(this, new Runnable() {
            @Override
            public void run() {
                startNewActivity();
            }
        });
        checkAppResources.execute(0);
    }
    private void stopCheckAppResources(){
        if(checkAppResources == null){return;}
        // Only a RUNNING task is cancelled, but the reference is dropped in every case so the next
        // resume can start a new one.
        if(checkAppResources.getStatus() == AsyncTask.Status.RUNNING){checkAppResources.cancel(true);}
        checkAppResources = null;
    }

    //验证应启动程序所需资源
    private static class CheckAppResources extends AsyncTask<Integer, Integer, String>{

        private final WeakReference<welcomeActivity>            appReference;
        private final Runnable                                  startNewActivityRunnable;

        CheckAppResources(welcomeActivity app,Runnable runnable){
            appReference = new WeakReference<>(app);
            startNewActivityRunnable = runnable;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            if(isCancelled() || appReference.get() == null){return null;}

            // Polls every 100 ms while neither privacy flag is set; it stops once either flag
            // becomes true or the task is cancelled.
            while (!appReference.get().isReadPrivacyAgreement() && !appReference.get().isReadPrivacy()
                    && !isCancelled() && appReference.get() != null){
                try {Thread.sleep(100);} catch (Exception e) {e.printStackTrace();}
            }

            // When isReadPrivacy is set, the task stores "0" for firstShowAppIntro and returns at
            // once, skipping broadcast registration and template setup; onPostExecute still runs
            // the launch callback unless cancelled.
            if(appReference.get().isReadPrivacy()){
                appReference.get().setShareData(BaseActivity.ShareKeyName.firstShowAppIntro,"0");
                return null;
            }

            appReference.get().registerClosePrinterBroadcast();
            appReference.get().registerUpdateApkBroadcast();

            // Setup runs on its own thread so the timed loop below can still end at the 1000 ms
            // cap even if setup is slow.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isCancelled() || appReference.get() == null){
                        return;
                    }
                    //初始化本地模板列表数据源，并且在需要时输出默认模板文件
                    appReference.get().initLocalTemplateDataSource();
                    // After the first run firstOpen holds "1", so the default templates are copied
                    // only while that stored value is not "1".
                    if(!"1".equals(appReference.get().getShareData(BaseActivity.ShareKeyName.firstOpen))){
                        appReference.get().setShareData(BaseActivity.ShareKeyName.firstOpen,"1");
                        outputModels(appReference.get().getApplicationContext());
                    }

                    // Clearing the flag lets the wait loop below end once the 500 ms minimum has
                    // also passed.
                    appReference.get().isOutputModels = false;
                }
            }).start();

            // Example: if setup ends 200 ms after startDate the loop still waits until past 500
            // ms; if setup is still running at 1000 ms the loop stops anyway. The privacy wait
            // counts against the same clock, so after a longer prompt this loop does not wait at
            // all.
            while(appReference.get() != null && (appReference.get().isOutputModels || new Date().getTime() - appReference.get().startDate.getTime() <= 500) && new Date().getTime() - appReference.get().startDate.getTime() <= 1000){
                try{Thread.sleep(100);}catch (Exception e){e.printStackTrace();}
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A cancelled task never launches the next screen.
            if(isCancelled()) return;
            if(startNewActivityRunnable != null){startNewActivityRunnable.run();}
        }

        /**
         * Copies the Chinese and English default template directories, named by two string
         * resources, from assets into storage through SQLiteService, one call per language.
         */
        private void outputModels(Context context){
            SQLiteService sqLiteService = new SQLiteService(context);
            sqLiteService.saveTemplatesFromAssetsDirectory(appReference.get(),appReference.get().getString(R.string.defaultModelsDirName), SQLiteService.LanguageType.chinese);
            sqLiteService.saveTemplatesFromAssetsDirectory(appReference.get(),appReference.get().getString(R.string.defaultModelsDirName_En), SQLiteService.LanguageType.english);
        }
    }

}
