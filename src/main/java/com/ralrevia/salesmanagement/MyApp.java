/*
 * Sets up process-wide state when the app starts. It installs an uncaught-exception handler that
 * closes every activity and kills the process, and sets SmartRefreshLayout defaults in a static
 * block. It also configures AutoSize units and the Tencent OCR SDK, and fills fixed option lists
 * for visit plans, customer levels and customer types. Other classes reach the app through static
 * getters for the instance and context, which are set in onCreate. DemoHandler passes each message
 * on to whichever MainActivity was registered through setMainActivity.
 */
package com.ralrevia.salesmanagement;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralrevia.salesmanagement.activity.MainActivity;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.utils.ActivityManager;
import com.ralrevia.salesmanagement.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class MyApp extends Application
{
    /**
     * An uncaught exception on any thread ends the app: activities are finished first, then the
     * process is killed, and System.exit runs if killProcess returns.
     */
    private Thread.UncaughtExceptionHandler handler = (thread, e) -> {
        ActivityManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());//获取PID
        System.exit(0);//常规java、c、c#标准退出法，返回值为0代表正常退出
    };
    static {

        // Runs once when the class loads, before onCreate, so these refresh defaults cover every
        // SmartRefreshLayout made afterwards. Colours set by the header creator override the
        // initializer's.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            //全局设置（优先级最低）
            layout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
            layout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
            layout.setEnableOverScrollBounce(true);//是否启用越界回弹
            layout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
            layout.setEnableScrollContentWhenRefreshed(true);//是否在刷新完成时滚动列表显示新的内容
            layout.setPrimaryColorsId(R.color.white, android.R.color.black);//全局设置主题颜色
            layout.getLayout().setTag("close egg");
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //全局设置主题颜色（优先级第二低，可以覆盖 DefaultRefreshInitializer 的配置）
            layout.setPrimaryColorsId(R.color.white, android.R.color.black);//全局设置主题颜色
            return new ClassicsHeader(context);//指定为经典Header
        });
    }
    public static final String TAG="com.xiaomi.mipushdemo";
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /**
     * Assigned in onCreate; getInstance and getContext return null if called before then.
     */
    private static MyApp mApp;
    private static Context context;
    /**
     * Session values shared through statics; they start as null, 0, null and false.
     */
    public static String token;
    public static int userId;
    public static String userName;
    public static boolean isLogin;

    public static Map<String,Object> permissionsMap=new HashMap<>();

    private static DemoHandler sHandler = null;
    private static MainActivity sMainActivity = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // 设置全局的未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(handler);
        mApp = this;
        context=getApplicationContext();
        // Layouts scale against screen width using millimetre subunits, with dp and sp left out of
        // adaptation.
        AutoSizeConfig.getInstance().setBaseOnWidth(true).getUnitsManager().setSupportDP(false).setSupportSP(false)
                .setSupportSubunits(Subunits.MM);

        if (shouldInit()) {
            LogUtil.e(TAG, "register");//日志
        }
        // Handler's no-argument constructor binds to the looper of the thread running onCreate,
        // the main thread, so messages are handled there; the null check keeps a single instance
        // per process.
        if (sHandler == null) {
            sHandler = new DemoHandler(getApplicationContext());
        }

        // initTypes appends without clearing, so a second call would duplicate every entry.
        initTypes();

        initOcr();

        // Records privacy consent for the location SDK on every start; no prompt happens here.
        TencentLocationManager.setUserAgreePrivacy(true);
    }

    /**
     * Configures OCR for business cards in manual detect mode; the third builder argument is
     * passed as null.
     */
    public void initOcr() {

        //初始化sdk
        //mode识别模式,detect track
        OcrModeType mode = OcrModeType.OCR_DETECT_MANUAL;
        OcrType ocrType=OcrType.BusinessCardOCR;
        OcrSDKConfig sdkConfig = OcrSDKConfig.newBuilder("YOUR_OCR_SECRET_ID", "YOUR_OCR_SECRET_KEY", null)
                .ocrType(ocrType) //根据不同的ocr类型使用不同的mode
                .setModeType(mode)
                .build();
        OcrSDKKit.getInstance().initWithConfig(getApplicationContext(), sdkConfig);
    }


    // 判断当前进程是否为主进程
    private boolean shouldInit() {
        // Returns true only if a running process has this pid and a name equal to the package
        // name, so a secondary process of the app gets false.
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<android.app.ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();//包名即主进程名
        int myPid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    static public DemoHandler getHandler() {
        return sHandler;
    }

    public static void setMainActivity(MainActivity activity) {
        sMainActivity = activity;
    }


    public static class DemoHandler extends Handler {
        private Context context;

        public DemoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast requires msg.obj to be a String or null; any other type throws
            // ClassCastException, which reaches the default handler and kills the app.
            String s = (String) msg.obj;
            // No activity may be registered yet, so the message is then dropped without refreshing
            // anything.
            if (sMainActivity != null) {
                sMainActivity.refreshLogInfo();
            }
            TextUtils.isEmpty(s);
        }

    }

    public static Context getContext()
    {
        return context;
    }

    public static MyApp getInstance()
    {
        return mApp;
    }

    /**
     * These shared lists start empty and are mutable by any class.
     */
    public static List<CommonData> charges=new ArrayList<>();

    public static List<CommonData> companys=new ArrayList<>();

    public static List<CommonData> depts=new ArrayList<>();

    public static List<CommonData> formDepts=new ArrayList<>();
    public static List<CommonData> formCharges=new ArrayList<>();

    public static List<CommonData> planTypes = new ArrayList<>();

    public static List<CommonData> customerTypes = new ArrayList<>();

    public static List<CommonData> levelTypes = new ArrayList<>();

    /**
     * Fills three lists with three entries each, ids 1 to 3 in order: planTypes holds outside
     * visit, phone visit and other; levelTypes holds key, ordinary and potential customer;
     * customerTypes holds company customer, individual customer and company contact. Ids restart
     * at 1 in each list, so an id identifies an entry only together with its list.
     */
    public static void initTypes()
    {
        CommonData c1 = new CommonData();
        c1.setName("外出拜访");
        c1.setId(1);

        CommonData c2 = new CommonData();
        c2.setName("电话拜访");
        c2.setId(2);

        CommonData c3 = new CommonData();
        c3.setName("其他方式");
        c3.setId(3);

        planTypes.add(c1);
        planTypes.add(c2);
        planTypes.add(c3);

        CommonData l1 = new CommonData();
        l1.setName("重点客户");
        l1.setId(1);

        CommonData l2 = new CommonData();
        l2.setName("普通客户");
        l2.setId(2);

        CommonData l3 = new CommonData();
        l3.setName("潜在客户");
        l3.setId(3);

        levelTypes.add(l1);
        levelTypes.add(l2);
        levelTypes.add(l3);


        CommonData t1 = new CommonData();
        t1.setName("单位客户");
        t1.setId(1);

        CommonData t2 = new CommonData();
        t2.setName("个人客户");
        t2.setId(2);

        CommonData t3 = new CommonData();
        t3.setName("单位联系人");
        t3.setId(3);

        customerTypes.add(t1);
        customerTypes.add(t2);
        customerTypes.add(t3);

    }


}
