/*
 * Base activity that every screen extends. onCreate sets up shared helpers (preferences,
 * properties, Base, image loader, dialog factory), adds the activity to MyApplication and
 * registers two broadcast receivers, which onDestroy later unregisters. Subclasses change
 * behaviour by overriding empty hooks: loadSuccess for app broadcasts, onNetConnected and
 * onNetDisConnected for connectivity changes, onPictureSelectResult for a single picked image, and
 * onEmojiResult for emoji input. The emoji windows are built on the first onResume, so
 * showInputWindow and the back-key handling depend on that order. loadDateFromNet merges common
 * parameters with the caller's own through ParamsListener and hands the request to WebService.
 */
package com.torrelia.core.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.emoji.EmojiWindow;
import com.torrelia.core.emoji.InputEmojiWindow;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.photoselector.ImageBucketChooseActivity;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.service.UserService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.type.UploadType;
import com.torrelia.core.utils.DialogFactory;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.L;
import com.torrelia.core.utils.LogWindow;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.core.utils.PropertiesUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 所有Activity的父Activity
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Log tag shared by the lifecycle messages; each message appends getClass() to show which
     * subclass logged it.
     */
    private final static String tag = "BaseActivity";

    protected PreferenceUtil pre = null;
    protected PropertiesUtil pro = null;
    protected Base base = null;
    protected ImageLoader imageLoader = null;
    /**
     * Guards one-time creation of the emoji windows in onResume; because it is public, a subclass
     * that sets it back to true makes the next onResume build both windows again.
     */
    public boolean isFirst = true;
    /**
     * Receives the app-defined actions and forwards them to loadSuccess; resigterReceiver sets it
     * and onDestroy unregisters it when it is non-null.
     */
    public Receiver r;
    public NetReceiver mNetReceiver;
    private NetworkInfo netInfo;
    private ConnectivityManager mConnectivityManager;
    public DialogFactory mDialogFactory;
    // 表情展示窗口
    public EmojiWindow emoji;
    // 表情输入窗口
    public InputEmojiWindow emoji_input;
    public Handler handler;
    public LogWindow mLogWindow;
    public L l;

    /**
     * Request code that selectPicture passes to startActivityForResult and that onActivityResult
     * matches to recognise a single-image pick.
     */
    private static final int RESULT_LOAD_IMAGE = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set; subclasses call
        // super.onCreate first, so this runs before their setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        pro = PropertiesUtil.getInstance(this);
        pre = PreferenceUtil.getInstance(this);
        base = new Base(this);
        imageLoader = ImageLoader.getInstance();
        // Adds this instance to MyApplication's list, and onDestroy removes it, so every add has a
        // matching remove.
        MyApplication.addActivity(this);
        handler = new Handler();
        // Receivers stay registered from here until onDestroy, not only while the activity is
        // visible.
        resigterReceiver();
        mDialogFactory = new DialogFactory(this);
        // Resets the global picture limit to 8 each time an activity is created, so a subclass
        // that needs a different limit must set it after super.onCreate.
        MyApplication.pictrue_max_num = 8;
    }

    // 初始化友盟统计
    public void initUMeng() {
        // 打开调试日志
        MobclickAgent.setDebugMode(true);
        // 开启页面时长统计
        MobclickAgent.openActivityDurationTrack(true);
        // 更新在线参数
        MobclickAgent.updateOnlineConfig(this);
    }

    public PreferenceUtil getPre() {
        return pre;
    }

    public void setPre(PreferenceUtil pre) {
        this.pre = pre;
    }

    public PropertiesUtil getPro() {
        return pro;
    }

    public void setPro(PropertiesUtil pro) {
        this.pro = pro;
    }

    public Base getBase() {
        return base;
    }

    public void setBase(Base base) {
        this.base = base;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_LOAD_IMAGE is handled here; other request codes go straight to the log line
        // and are left to subclasses that override this and call super.
        switch (requestCode) {
            case RESULT_LOAD_IMAGE:
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        try {
                            // Turns the content Uri into a file path; any exception is caught and
                            // printed, so a failed lookup skips onPictureSelectResult, and an
                            // exception thrown inside that hook is swallowed.
                            String path = ImageUtil.getRealPathFromURI(this, selectedImage);
                            onPictureSelectResult(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        Log.d(tag, "onActivityResult:" + getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard once the activity is no longer visible, so it does not stay over
        // the next screen.
        hideInputMethod();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(tag, "onRestart:" + getClass());

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(tag, "onStart:" + getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag, "onPause:" + getClass());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // 只允许Activity竖屏方向
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();
        Log.d(tag, "onResume:" + getClass());

        // MobclickAgent.onResume pairs with MobclickAgent.onPause in onPause to track how long
        // each page is shown.
        MobclickAgent.onResume(this);
        // Built on the first resume only, so emoji and emoji_input stay null until then;
        // showInputWindow must not be called before the first onResume.
        if (isFirst) {
            emoji = new EmojiWindow(this);
            emoji_input = new InputEmojiWindow(this);
            // Sends the input window's edit result to the onEmojiResult hook, which subclasses can
            // override.
            emoji_input.setCallBack(new InputEmojiWindow.CallBack() {

                @Override
                public void onEditResult(EditText edit, String src) {
                    onEmojiResult(edit, src);
                }
            });

            isFirst = false;
        }
    }

    /**
     * Empty hook that gets the EditText and the string produced by InputEmojiWindow; subclasses
     * override it to act on that input.
     */
    public void onEmojiResult(EditText edit, String src) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(tag, "onKeyDown:" + getClass());
        // A first back press (repeat count 0) closes the emoji input window if it is showing;
        // otherwise it sets RESULT_CANCELED and finishes. Repeats from a held key and all other
        // keys get the default handling, and both handled cases return true to consume the event.
        if (emoji_input != null && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && emoji_input.isShowing) {
            emoji_input.dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press-down dismisses the loading dialog held by Base before normal dispatch goes
        // on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (base != null)
                base.hideLoadingDialog();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        Log.d(tag, "onDestroy:" + getClass());
        MyApplication.removeActivity(this);
        hideInputMethod();
        // The null checks cover a subclass that overrides resigterReceiver without calling super,
        // which leaves these fields null.
        if (r != null)
            unregisterReceiver(r);
        if (mNetReceiver != null)
            unregisterReceiver(mNetReceiver);
        super.onDestroy();
    }

    /**
     * Works only when some view has focus, because the window token comes from the focused view;
     * otherwise nothing happens.
     */
    private void hideInputMethod() {
        InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Public version for subclasses, with the same focused-view rule as hideInputMethod.
     */
    public void hideInputBoard() {
        InputMethodManager manger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            manger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    // 显示表情输入选择器界面
    public void showInputWindow(String replayHing) {
        emoji_input.show(replayHing);
    }

    /**
     * 由继承了BaseActivity的Activity实现，处理接收到的广播。
     *
     * @param intent
     */
    public void loadSuccess(Intent intent) {

    }

    /**
     * 注册所有Activity能接收到的Action
     */
    public void resigterReceiver() {
        // Each call makes new receivers; onDestroy unregisters only the ones held in r and
        // mNetReceiver at that time.
        r = new Receiver();
        mNetReceiver = new NetReceiver();

        // Every action listed here reaches loadSuccess, so subclasses tell them apart with
        // intent.getAction().
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPLOADSUCCESS");
        filter.addAction("submitPar");
        filter.addAction("VERSIONINFO");
        filter.addAction("FIRSTLOAD");
        filter.addAction("UPDATE");
        filter.addAction("UPCOMPLETE");
        filter.addAction("action.upload.messageid");

        filter.addAction("com.torrelia.uploadcomplete");
        filter.addAction("com.torrelia.webresult");
        filter.addAction("com.photo.progress");
        filter.addAction("com.torrelia.photo.selector");
        registerReceiver(r, filter);

        // Connectivity changes use a separate receiver, so they go to onNetConnected or
        // onNetDisConnected rather than loadSuccess.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceiver, mFilter);

    }

    /**
     * 广播发送方法
     *
     * @param context
     * @param intent
     */
    public void sendBroadCast(Context context, Intent intent) {
        // A null intent is ignored without any error.
        if (intent != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Managed dialogs: id 1 builds a loading dialog with the "title" from args, and id 2 also
     * reads "cancelable"; any other id returns null.
     */
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog mDialog = null;
        switch (id) {
            case 1:
                mDialog = mDialogFactory.createLoadingDialog(args.getString("title"));
                break;
            case 2:
                mDialog = mDialogFactory.createLoadingDialog(args.getString("title"), args.getBoolean("cancelable"));
                break;

            default:
                break;
        }
        return mDialog;

    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    public class Receiver extends BroadcastReceiver {
        public Receiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every non-null intent for the registered actions to this activity's
            // loadSuccess.
            if (intent != null)
                loadSuccess(intent);
        }
    }

    /**
     * Steps run in order: common parameters come from WebService.getParams, then the caller adds
     * parameters and changes options through addParams, then NetRequest and WebService are built
     * from the result. addParams must be non-null. When isStart is false the service is created
     * but never started, and no reference to it is returned.
     */
    public void loadDateFromNet(String url, ParamsListener addParams, WebService.CallBack callBack) {
        LinkedHashMap<String, String> params = WebService.getParams(this);
        WebServiceParams intercalate = new WebServiceParams();
        addParams.onAddParamsListener(params);
        addParams.onAddIntercalateListener(intercalate);

        NetRequest request = new NetRequest();
        request.url = url;
        request.map = params;
        request.isShowDialog = intercalate.isShowDialog;

        WebService service = new WebService(this, request, callBack);
        if (intercalate.pullToRefreshView != null) {
            service.setPullToRefreshView(intercalate.pullToRefreshView);
        }
        // The dialog text and cache flag are read after the caller's onAddIntercalateListener has
        // run, so its changes take effect.
        service.DialogMessage = intercalate.DialogMessage;
        service.DBcache = intercalate.DBcache;
        if (intercalate.isStart) {
            service.startTask();
        }
    }

    public interface ParamsListener {
        public void onAddParamsListener(LinkedHashMap<String, String> params);

        public void onAddIntercalateListener(WebServiceParams intercalate);
    }

    /**
     * Per-request options with defaults: a loading dialog with a default message, no DB cache, no
     * pull-to-refresh view, and an immediate start. Callers change them in
     * onAddIntercalateListener.
     */
    public class WebServiceParams {
        public PullToRefreshView pullToRefreshView;
        public boolean DBcache = false;
        public boolean isShowDialog = true;
        public String DialogMessage = "正在加载数据！";
        public boolean isStart = true;
    }

    // 启动图片上传服务
    public void uploadPictureTask(String url, String messageid, List<String> picFileList) {
        // A null or empty list does nothing. Otherwise the form fields are GrowthDiary's upload
        // code, messageid, the current user's id and the phone IMEI.
        if (picFileList != null && picFileList.size() > 0) {
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("type", String.valueOf(UploadType.GrowthDiary.ecode));
            map.put("messageid", String.valueOf(messageid));
            map.put("userid", pre.getUser().getUserid());
            map.put("imei", pre.getPhoneImei());
            // The cast requires picFileList to really be an ArrayList; any other List type throws
            // ClassCastException.
            Utils.startUploadService(this, url, map, (ArrayList<String>) picFileList, 0);
        }
    }

    // 根据RoleType类型执行不同的回调函数
    protected void switRoleType(RoleTypeCallBack callBack) {
        // Compares the stored role code with each RoleType code and calls the matching callback
        // with RoleType.format(code); an unknown code or a null callback calls nothing.
        String code = pro.getRolecode();
        if (code.equals(RoleType.PATRIARCH.ecode)) {
            // 家长
            if (callBack != null)
                callBack.onPatriarch(RoleType.format(code));
        } else if (code.equals(RoleType.DEAN.ecode)) {
            // 园长
            if (callBack != null)
                callBack.onDean(RoleType.format(code));

        } else if (code.equals(RoleType.TEACHER.ecode)) {
            // 教师
            if (callBack != null)
                callBack.onTeacher(RoleType.format(code));

        }
    }

    public ResultUser getMyInfo() {
        UserService service = new UserService(this);
        // Looks up the stored user record through UserService, keyed by the logged-in user's id
        // from preferences.
        ResultUser user = service.queryLoaclUserinfo(pre.getUser().getUserid());
        return user;
    }

    public String getAbsoluteImagePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column and reads the first row; the cursor is closed before the
        // path is returned.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    // 当网络连接成功时调用此方法
    public void onNetConnected() {
    }

    // 当网络异常时调用此方法
    public void onNetDisConnected() {
    }

    // 角色类型回调接口
    public interface RoleTypeCallBack {
        public void onPatriarch(RoleType type);

        public void onDean(RoleType type);

        public void onTeacher(RoleType type);
    }

    /**
     * Type 1 opens the multi-picture chooser with maxNum as its limit; because it uses
     * startActivity, that result never reaches onActivityResult. Any other type opens the system
     * picker, whose result goes through onActivityResult to onPictureSelectResult, and maxNum is
     * ignored.
     */
    public void selectPicture(int type, int maxNum) {
        if (type == 1) {
            // 多张图片选择
            Intent intent = new Intent(this, ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size", maxNum);
            startActivity(intent);
        } else {
            // 单张图片选择
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(i, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * Hook that gets the file path of a single picked image; it runs only after a successful path
     * lookup.
     */
    public void onPictureSelectResult(String path) {
    }

    public class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks mobile and Wi-Fi separately: if either is connected it calls onNetConnected,
            // otherwise onNetDisConnected, including when neither NetworkInfo exists. This runs on
            // every connectivity broadcast, so the hooks can be called many times in a row.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                onNetConnected();
            } else {
                onNetDisConnected();
            }
        }

    }

}
