/*
 * A started service that uploads queued photo files to the server one at a time, then submits a
 * JSON description of the finished templates. A broadcast receiver adds entries to the shared
 * list, and the worker thread polls it. The position in the list is the current model's
 * uploadindex, held in MyApplication and advanced only by the upload callback. The flag isRuning
 * is set when a request starts and cleared by its callbacks, so only one request is ever in
 * flight. When taskComplete is set and uploadindex reaches the list size, the thread builds the
 * JSON, hands it to WebTaskService and stops the service.
 */
package com.torrelia.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BitmapEntity;
import com.torrelia.core.entity.MakePhotoEntity;
import com.torrelia.core.entity.PhotoModleEntity;
import com.torrelia.core.entity.UploadEntity;
import com.torrelia.core.utils.CalendarUtil;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.L;
import com.xutils.HttpManager;
import com.xutils.common.Callback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadQueueService extends BaseService {

  /**
   * Retry limit per entry: a failed entry whose reuploadTimes has already reached this value is
   * skipped instead of being sent again.
   */
  public static final int TIMES = 20;
  /**
   * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
   */
  public UploadQueueRegister resiger;
  /**
   * Shared by the receiver, which appends to it, and the worker thread, which reads it; the
   * current model's uploadindex points into it.
   */
  public List<UploadEntity> list = new ArrayList<UploadEntity>(); // 上传集合，集合顺序表明上传顺序
  /**
   * Condition of the worker's outer loop; it is cleared on completion, on an exception in
   * onSuccess, or by a broadcast carrying islive=false.
   */
  public boolean isLive = true;
  /**
   * True while a request is in flight; the inner loop starts a new upload only while it is false.
   */
  public boolean isRuning = false;
  /**
   * Set once editing is finished; together with every entry being uploaded, it triggers the final
   * JSON submission.
   */
  public boolean taskComplete = false;
  /**
   * When true, initDB rebuilds MyApplication.uploadDadte through initMakePhotoDB before it starts
   * the thread.
   */
  public boolean isPreTask = false;
  /**
   * Handle of the most recent request, cancelled when the worker thread exits.
   */
  public Callback.Cancelable able;

  /**
   * Returns null, so the service is only started, never bound.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    resiger = new UploadQueueRegister();
    IntentFilter inten = new IntentFilter();
    inten.addAction("action.upload.params");
    registerReceiver(resiger, inten);
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    L.i("-action---上传图片服务已经开始----");
    // The flags are reset on every start command because one service instance can receive several
    // of them.
    isLive = true;
    isRuning = false;
    taskComplete = false;
    isPreTask = false;
    // A null intent counts as taskComplete=false.
    taskComplete = intent != null && intent.getBooleanExtra("taskComplete", false);
    if (taskComplete) {
      isPreTask = true;
    }
    // initDB returns true only after it has found pending entries and started a thread itself;
    // otherwise this branch decides between a fresh queue and stopping.
    if (!initDB()) {
      if (MyApplication.getInstance().getCurrentModel() != null && MyApplication.getInstance().getCurrentModel().uploadindex >= 0) {
        // Deletes the stored queue rows of the current model and then reloads list from the table,
        // so the thread starts from whatever remains and waits for entries sent by the receiver.
        ActiveAndroid.execSQL("delete from UploadEntity where parenttimeid=?", new String[] { MyApplication.getInstance().getCurrentModel().timeid + "" });
        list = new Select().from(UploadEntity.class).where("parenttimeid=" + MyApplication.getInstance().getCurrentModel().timeid).execute();
        if (list == null) {
          list = new ArrayList<UploadEntity>();
        }
        new Uploadthread().start();
      } else {
        L.i("-action--没有发现没传完的订单-上传图片服务已经结束----");
        // Cleared before stopSelf so that other code sees the service as not running.
        MyApplication.uploadServiceRuning = false;
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Every broadcast overwrites isLive and taskComplete with its extras or their defaults, so a
   * later broadcast without taskComplete sets it back to false.
   */
  public class UploadQueueRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("action.upload.params")) {
        String path = intent.getStringExtra("uploadpath");
        int parentid = intent.getIntExtra("parentid", -1);
        int childid = intent.getIntExtra("childid", -1);
        isLive = intent.getBooleanExtra("islive", true);
        taskComplete = intent.getBooleanExtra("taskComplete", false);
        long parenttimeid = intent.getLongExtra("parenttimeid", -1);
        if (taskComplete) {
          // Requires a current model; its status becomes 1 both in memory and in the row with the
          // same timeid.
          MyApplication.getInstance().getCurrentModel().status = 1;
          ActiveAndroid.execSQL("update PhotoModleEntity set status=? where timeid=?;", new String[] { 1 + "", MyApplication.getInstance().getCurrentModel().timeid + "" });
        }
        // A broadcast with an empty path only updates the flags and queues nothing.
        if (!TextUtils.isEmpty(path)) {
          UploadEntity entity = new UploadEntity();
          entity.path = path;
          // -1 marks an absent extra; in that case the entity keeps its default field value.
          if (parentid != -1) {
            entity.parentid = parentid;
          }
          if (childid != -1) {
            entity.childid = childid;
          }
          if (parenttimeid != -1) {
            entity.parenttimeid = parenttimeid;
          }
          // An entry is queued only when both parentid and childid are present, even if a path was
          // given.
          if (parentid != -1 && childid != -1) {
            // 顺便判断下是不是有重复的位置，并且拍摄的照片是不是应该是最后顺序上，有的话，就覆盖，没有就忽略
            boolean replaced = false;
            for (int i = 0; i < list.size(); i++) {
              // Only entries after uploadindex are compared. With uploadindex 2, a retake that
              // matches entry 3 overwrites entry 3's path, while one that matches entry 1 is
              // appended as a new entry.
              if (i > MyApplication.getInstance().getCurrentModel().uploadindex) {
                UploadEntity entitys = list.get(i);
                if (entitys.parentid == entity.parentid && entitys.childid == entity.childid) {
                  entitys.path = path;
                  entitys.save();
                  replaced = true;
                  break;
                }
              }
            }
            if (!replaced) {
              list.add(entity);
              entity.save();
            }
            // maxPhotoNum follows the queue length after every add or replacement.
            MyApplication.getInstance().getCurrentModel().maxPhotoNum = list.size();
          }
        }
      }
    }
  }

  /**
   * Polls every 2 s until isLive is false or there is no current model, and always finishes by
   * cancelling the request, stepping the index back and stopping the service.
   */
  public class Uploadthread extends Thread {

    @Override
    public void run() {
      super.run();
      while (isLive && MyApplication.getInstance().getCurrentModel() != null) {
        MyApplication.uploadServiceRuning = true;
        if (list != null) {
          // Sends the total and the current index to listeners on every pass, including passes
          // where nothing changes.
          sendProgressBroadcast(list.size(), MyApplication.getInstance().getCurrentModel().uploadindex);
        }
        // Exits as soon as startUpload has set isRuning. The next entry is sent on a later pass
        // after a callback clears the flag; the same entry is sent again if onSuccess did not
        // advance uploadindex.
        while (isLive && list != null && MyApplication.getInstance().getCurrentModel().uploadindex >= 0 && MyApplication.getInstance().getCurrentModel().uploadindex < list.size() && !isRuning) {
          startUpload(MyApplication.getInstance().getCurrentModel().uploadindex);
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        // 这里是符号图片都上传完了，并且编辑任务已经完成的标志
        if (taskComplete && MyApplication.getInstance().getCurrentModel().uploadindex >= list.size()) {
          Intent intentuploadparams;
          HashMap<String, String> param = new HashMap<String, String>();
          // getParamsJson reads the database again and appends to uploadDadte; an empty string
          // comes back when the model has no photoname.
          String json = getParamsJson();
          L.i("---json--->" + json);
          param.put("json", json);
          param.put("ordercode", MyApplication.getInstance().getCurrentModel().ordercode);
          // Status 2 is stored in memory and in the table before the JSON is handed off.
          MyApplication.getInstance().getCurrentModel().status = 2;
          MyApplication.getInstance().getCurrentModel().isuploadComplete = true;
          ActiveAndroid.execSQL("update PhotoModleEntity set status=? where timeid=?;", new String[] { 2 + "", MyApplication.getInstance().getCurrentModel().timeid + "" });
          // Passes the relative action name and the parameter map to WebTaskService as extras;
          // that service then handles the request.
          intentuploadparams = new Intent(UploadQueueService.this, WebTaskService.class);
          intentuploadparams.putExtra("url", "uploadGrowthDiaryApp.action");
          intentuploadparams.putExtra("params", param);
          startService(intentuploadparams);
          // 这里告诉页面，上传完事了
          Intent intentComplete = new Intent("com.torrelia.uploadcomplete");
          sendBroadcast(intentComplete);
          // Ends the outer loop after the following 2 s sleep, which leads into the exit steps
          // below.
          isLive = false;
          MyApplication.uploadServiceRuning = false;
          stopSelf();
        }
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      L.i("-action---上传图片服务已经结束----");
      // Cancels a request that may still be in flight when the loop ends.
      if (able != null) {
        able.cancel();
      }
      // Also runs after the completion branch. Example: uploadindex 3 becomes 2, so that entry is
      // sent again on the next start.
      if (MyApplication.getInstance().getCurrentModel() != null && MyApplication.getInstance().getCurrentModel().uploadindex > 0) {
        MyApplication.getInstance().getCurrentModel().uploadindex -= 1; // 退回一张，下次启动服务时从这张开始再上传
      }
      MyApplication.uploadServiceRuning = false;
      stopSelf();
    }

  }

  private void uploadTask(String path) {
    HttpManager manager = x.http();
    // Set before the post so that the worker's inner loop stops issuing requests.
    isRuning = true;
    final String url = pre.getServerIP() + "/uploadAlbumImageApp.action";
    RequestParams params = new RequestParams(url);
    params.addBodyParameter("image", new File(path));
    params.addBodyParameter("output", "json");
    params.addBodyParameter("userid", pre.getUser().getUserid());
    params.addBodyParameter("imei", pre.getPhoneImei());
    params.addBodyParameter("businessid", pre.getUser().getBusinessid());
    params.addBodyParameter("roletype", pro.getRolecode());
    // Only the connect timeout is set here, at 60 s.
    params.setConnectTimeout(1000 * 60);
    able = manager.post(params, new Callback.ProgressCallback<String>() {
      @Override
      public void onCancelled(Callback.CancelledException arg0) {
        L.i("---onCancelled-->");
      }
      @Override
      public void onError(Throwable arg0, boolean arg1) {
        L.i("---onError-->");
        // onError leaves uploadindex and reuploadTimes unchanged, so the same entry is sent again
        // on a later pass without counting as a retry.
        isRuning = false;
      }
      @Override
      public void onFinished() {
        isRuning = false;
        L.i("---onFinished-->");
      }
      @Override
      public void onSuccess(String result) {
        Intent intent;
        try {
          UploadEntity upentity;
          JsonObject json = GUtils.fromJson(result, JsonObject.class);
          String status = GUtils.getString(json, "status", "");
          // Only the status "1" counts as success; any other value, or a missing one, falls to the
          // retry branch.
          if (!TextUtils.isEmpty(status) && status.equals("1")) {
            String messageid = GUtils.getString(json, "messageid", "");
            intent = new Intent("action.upload.messageid");
            intent.putExtra("messageid", messageid);
            // 上传成功，第一时间通知页面更新messageid,告诉其它拍摄页面的messageid,有同样的要一律用它，相同的父等于同个模板的页面，子代表同个模板的图片位置，更新messageid完事后
            if (MyApplication.getInstance().getCurrentModel().uploadindex < list.size()) {
              upentity = list.get(MyApplication.getInstance().getCurrentModel().uploadindex);
              intent.putExtra("parentid", upentity.parentid);
              intent.putExtra("childid", upentity.childid);
              sendBroadcast(intent);
              // uploadDadte is indexed by parentid and photoList by childid, so both ids must be
              // valid positions; otherwise the catch block below handles the exception.
              MyApplication.uploadDadte.get(upentity.parentid).photoList.get(upentity.childid).messageid = messageid; // 这个主要是为是不调起拍摄页面在上传图片
              ActiveAndroid.execSQL("update BitmapEntity set messageid=? where timeid=?;", new String[] { messageid, MyApplication.uploadDadte.get(upentity.parentid).photoList.get(upentity.childid).timeid + "" });
              list.get(MyApplication.getInstance().getCurrentModel().uploadindex).isRuning = 0;
              // The row stores the index before the increment: after entry 4 succeeds, the row
              // holds 4 while memory holds 5.
              ActiveAndroid.execSQL("update PhotoModleEntity set uploadindex=? where timeid=?", new String[] { MyApplication.getInstance().getCurrentModel().uploadindex + "", MyApplication.getInstance().getCurrentModel().timeid + "" });
            }
            MyApplication.getInstance().getCurrentModel().uploadindex++;
            isRuning = false;
            L.i("-action-第" + MyApplication.getInstance().getCurrentModel().uploadindex + "张图片上传完成----");
          } else { // 这里就当上传失败
            // reuploadTimes is counted only in memory; the entry stays at the same index and is
            // sent again on a later pass.
            if (list.get(MyApplication.getInstance().getCurrentModel().uploadindex).reuploadTimes < TIMES) { // 上传失败 20次以内的话，重传
              list.get(MyApplication.getInstance().getCurrentModel().uploadindex).reuploadTimes++;
              isRuning = false;
            } else { // 大于过20次的话，跳号上传
              // The skipped entry gets no messageid, so its bitmap keeps whatever messageid it had
              // before.
              MyApplication.getInstance().getCurrentModel().uploadindex++;
              isRuning = false;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception in this handler ends the worker loop, clears isActivity on every
          // PhotoModleEntity row and marks the current one with status 4.
          isLive = false;
          MyApplication.uploadServiceRuning = false;
          ActiveAndroid.execSQL("update PhotoModleEntity set isActivity=0;");
          ActiveAndroid.execSQL("update PhotoModleEntity set isDelete=?,isComplete=?,status=? where timeid=?;", new String[] { 0 + "", 0 + "", 4 + "", MyApplication.getInstance().currentModel.timeid + "" });
        }
      }
      @Override
      public void onLoading(long arg0, long arg1, boolean arg2) {
        // Adds one to show the entry number counted from 1.
        L.i("-action--正在上传中--上传当前第-" + (MyApplication.getInstance().getCurrentModel().uploadindex + 1) + "张图片---->");
      }
      @Override
      public void onStarted() {
        L.i("-action-开始上传下张图片---");
      }
      @Override
      public void onWaiting() {
        L.i("---onWaiting-->");
      }
    });
  }

  /**
   * Marks the entry as in flight in memory only; the success path sets the mark back to 0.
   */
  public void startUpload(int postion) {
    UploadEntity entity = list.get(postion);
    entity.isRuning = 1;
    uploadTask(entity.path);
  }

  // 主要是给任务编辑完成后的初始化
  public List<MakePhotoEntity> initMakePhotoDB() {
    MyApplication.uploadDadte.clear();
    List<MakePhotoEntity> makephotoList = new Select().from(MakePhotoEntity.class).where("parenttimeid=?", MyApplication.getInstance().getCurrentModel().timeid).execute();
    for (int i = 0; i < makephotoList.size(); i++) {
      MakePhotoEntity entity = makephotoList.get(i);
      entity.isINIT = false;
      List<BitmapEntity> dbbitmapentityList = new Select().from(BitmapEntity.class).where("parenttimeid=?", entity.timeid).execute();
      if (entity.type.equals("2") || entity.type.equals("1")) { // 表示没艺术照就抢先覆盖
        entity.photoList = null;
      } else {
        if (dbbitmapentityList != null && dbbitmapentityList.size() > 0) {
          entity.photoList = dbbitmapentityList;
        }
      }
      MyApplication.uploadDadte.add(entity);
    }
    return makephotoList;
  }

  /**
   * Applies the same loading as initMakePhotoDB but does not clear uploadDadte first, so each call
   * appends another copy of the rows.
   */
  public List<MakePhotoEntity> getParamsFromDb() {
    List<MakePhotoEntity> makephotoList = new Select().from(MakePhotoEntity.class).where("parenttimeid=?", MyApplication.getInstance().getCurrentModel().timeid).execute();
    for (int i = 0; i < makephotoList.size(); i++) {
      MakePhotoEntity entity = makephotoList.get(i);
      entity.isINIT = false;
      List<BitmapEntity> dbbitmapentityList = new Select().from(BitmapEntity.class).where("parenttimeid=?", entity.timeid).execute();
      if (entity.type.equals("2") || entity.type.equals("1")) { // 表示没艺术照就抢先覆盖
        entity.photoList = null;
      } else {
        if (dbbitmapentityList != null && dbbitmapentityList.size() > 0) {
          entity.photoList = dbbitmapentityList;
        }
      }
      MyApplication.uploadDadte.add(entity);
    }
    return makephotoList;
  }

  /**
   * Pairs the database rows and uploadDadte by position i, so uploadDadte must hold at least as
   * many entries as the database list; because of the append in getParamsFromDb, the earliest
   * entries are the ones used.
   */
  public String getParamsJson() {
    List<MakePhotoEntity> paramsList = getParamsFromDb(); // 这个是为了取出与数据库正对应的、易记的元数据
    List<MakePhotoEntity> paramsList_application = MyApplication.uploadDadte; // 取出拍摄过的数据、主要从里面获取messageid
    if (!TextUtils.isEmpty(MyApplication.getInstance().getCurrentModel().photoname)) {
      JsonObject json = new JsonObject();
      JsonArray template = new JsonArray();
      for (int i = 0; i < paramsList.size(); i++) {
        MakePhotoEntity entity = paramsList.get(i);
        MakePhotoEntity entity_application = paramsList_application.get(i);
        List<BitmapEntity> bitmaplist = entity.photoList, bitmaplist_application = entity_application.photoList; // 这个是为了取出与数据库正对应的、易记的元数据
        JsonObject jsontemplate = new JsonObject();
        jsontemplate.addProperty("messageid", entity.messageid);
        if (!TextUtils.isEmpty(entity.fontfirstdiagonal) && !TextUtils.isEmpty(entity.fontlastdiagonal)) {
          // For type "1", the photoname characters are joined with newlines: "abc" becomes
          // "a\nb\nc".
          if (entity.type.equals("1") && !TextUtils.isEmpty(MyApplication.getInstance().getCurrentModel().photoname)) {
            StringBuffer buf = new StringBuffer();
            for (int k = 0; k < MyApplication.getInstance().getCurrentModel().photoname.length(); k++) {
              buf.append(MyApplication.getInstance().getCurrentModel().photoname.charAt(k));
              if (k < MyApplication.getInstance().getCurrentModel().photoname.length() - 1) {
                buf.append("\n");
              }
            }
            jsontemplate.addProperty("text", buf.toString());
          } else {
            jsontemplate.addProperty("text", entity.content_text);
          }
        } else {
          jsontemplate.addProperty("text", "");
        }
        if (!TextUtils.isEmpty(entity.datefirstdiagonal) && !TextUtils.isEmpty(entity.datelastdiagonal)) {
          // Uses today's date from CalendarUtil, not a date stored with the entity.
          jsontemplate.addProperty("date", CalendarUtil.getYear() + "-" + CalendarUtil.getMonth() + "-" + CalendarUtil.getDayOfMonth());
        }
        // For types "0" and "3", the database bitmaps are used when every one of them has a
        // messageid, then the in-memory ones under the same rule; otherwise the image array is
        // left empty.
        if (entity.type.equals("0") || entity.type.equals("3")) { // 这里得区别对待，有可能元数据里的messageid已经被在上传图片页面截取覆盖了
          if (!isNull(bitmaplist)) {
            JsonArray templateBitmap = new JsonArray();
            for (int j = 0; j < bitmaplist.size(); j++) {
              BitmapEntity bitmapentity = bitmaplist.get(j);
              JsonObject jsonbitmapentity = new JsonObject();
              jsonbitmapentity.addProperty("messageid", bitmapentity.messageid);
              jsonbitmapentity.addProperty("rotate", bitmapentity.rotate);
              jsonbitmapentity.addProperty("xaxis", bitmapentity.xaxis);
              jsonbitmapentity.addProperty("yaxis", bitmapentity.yaxis);
              jsonbitmapentity.addProperty("width", bitmapentity.width);
              jsonbitmapentity.addProperty("height", bitmapentity.height);
              templateBitmap.add(jsonbitmapentity);
            }
            jsontemplate.add("image", templateBitmap);
          } else if (!isNull(bitmaplist_application)) {
            JsonArray templateBitmap = new JsonArray();
            for (int j = 0; j < bitmaplist_application.size(); j++) {
              BitmapEntity bitmapentity = bitmaplist_application.get(j);
              JsonObject jsonbitmapentity = new JsonObject();
              jsonbitmapentity.addProperty("messageid", bitmapentity.messageid);
              jsonbitmapentity.addProperty("rotate", bitmapentity.rotate);
              jsonbitmapentity.addProperty("xaxis", bitmapentity.xaxis);
              jsonbitmapentity.addProperty("yaxis", bitmapentity.yaxis);
              jsonbitmapentity.addProperty("width", bitmapentity.width);
              jsonbitmapentity.addProperty("height", bitmapentity.height);
              templateBitmap.add(jsonbitmapentity);
            }
            jsontemplate.add("image", templateBitmap);
          } else {
            jsontemplate.add("image", new JsonArray());
          }
        } else {
          jsontemplate.add("image", new JsonArray());
        }
        template.add(jsontemplate);
      }
      json.add("template", template);
      String jsonstring = json.toString();
      return jsonstring;
    } else {
      return "";
    }
  }

  /**
   * Returns true for a null list or for any entry whose messageid is empty or the literal "null";
   * an empty list returns false.
   */
  public boolean isNull(List<BitmapEntity> bitmaplist) {
    if (bitmaplist != null) {
      for (int i = 0; i < bitmaplist.size(); i++) {
        if (TextUtils.isEmpty(bitmaplist.get(i).messageid) || bitmaplist.get(i).messageid.equals("null")) {
          return true;
        }
      }
    } else {
      return true;
    }
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver that onCreate registered.
    unregisterReceiver(resiger);
    MyApplication.uploadServiceRuning = false;
  }

  /**
   * Reloads the current model's row by timeid and returns true only when its stored queue has
   * entries left. Example: with 6 rows and a stored uploadindex of 6, it returns false.
   */
  public boolean initDB() {
    if (MyApplication.getInstance().getCurrentModel() == null) {
      return false;
    }
    PhotoModleEntity model = new Select().from(PhotoModleEntity.class).where("timeid=?", new String[] { MyApplication.getInstance().getCurrentModel().timeid + "" }).executeSingle();
    if (model != null) {
      L.i("--isPayComplete--->" + model.isPayComplete);
      L.i("--timeid--->" + model.timeid);
      list.clear();
      list = new Select().from(UploadEntity.class).where("parenttimeid=?", new String[] { model.timeid + "" }).execute();
      L.i("--size--->" + list.size());
      if (list != null && list.size() > 0 && model.uploadindex < list.size()) {
        // The current model is replaced by the row just read, so uploadindex resumes from the last
        // value stored by onSuccess.
        MyApplication.getInstance().setCurrentModel(model);
        if (MyApplication.getInstance().getCurrentModel() != null && MyApplication.getInstance().getCurrentModel().uploadindex >= 0) {
          if (isPreTask) {
            initMakePhotoDB();
          }
          new Uploadthread().start();
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Both values are sent as float extras, so receivers must read them as floats.
   */
  public void sendProgressBroadcast(float all, float crrent) {
    Intent intent = new Intent("com.photo.progress");
    intent.putExtra("all", all);
    intent.putExtra("crrent", crrent);
    sendBroadcast(intent);
  }

}
