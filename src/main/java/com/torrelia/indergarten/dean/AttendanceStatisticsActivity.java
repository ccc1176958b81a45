/*
 * Shows a dean's attendance statistics on two swipeable pages: a per-class student summary with a
 * totals row, and a paged teacher attendance feed with reached and not-reached counts. onCreate
 * inflates both pages once and hands them to a ViewPager. It then starts a background task that
 * fetches the student figures, appends the totals row and hides the loading dialog. The teacher
 * page is filled by load, which fetches one page of records and then calls loadNum to rebuild the
 * two name lists behind the count popups. Pull-down restarts from message id "0" and clears the
 * list, while pull-up sends the last id seen, kept in messid, so teacher pages must be fetched in
 * order.
 */
package com.torrelia.indergarten.dean;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseTitleActivity;
import com.torrelia.core.adapter.AttendanceStatisticsSpinnerAdapter;
import com.torrelia.core.entity.AttendanceStatisticsSpinnerEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.dean.kindergarten.R;
import com.torrelia.indergarten.dean.adapter.ListItemStudentAttendanceStatisticsAdapter;
import com.torrelia.indergarten.dean.adapter.ListItemTeacherAttendanceStatisticsAdapter;
import com.torrelia.indergarten.dean.entity.StudentAttendance;
import com.torrelia.indergarten.dean.entity.TeacherAttendance;
import com.torrelia.indergarten.dean.result.ResultStudentAttendance;
import com.torrelia.indergarten.dean.result.ResultTeacherAttendance;
import com.torrelia.indergarten.dean.service.AttendanceStatisticsService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 园长--考勤统计
 */
public class AttendanceStatisticsActivity extends BaseTitleActivity {
	private ViewPager viewPager;
	/**
	 * Holds the two pages in a fixed order, index 0 for students and index 1 for teachers;
	 * MyPageAdapter and onPageSelected both depend on that order.
	 */
	private Vector<View> views;
	private MyPageAdapter adapter;
	private ListItemStudentAttendanceStatisticsAdapter st_adapter;
	private ListItemTeacherAttendanceStatisticsAdapter te_adapter;
	private ListView st_listView, te_listView;
	private View st_view, te_view;
	
	private LinearLayout lin_1, lin_2;
	private TextView reach, noReach;
	private PullToRefreshView pullToRefreshView;
	@SuppressLint("InflateParams")
	private AttendanceStatisticsService service;
	/**
	 * Records whether the most recent teacher load that returned an array left at least one record
	 * in the list.
	 */
	private boolean isTeacherDate = false;
	/**
	 * Teacher records gathered across pages; a load with message id 0 clears it, and every later
	 * page appends to it.
	 */
	private Vector<TeacherAttendance> teacher = new Vector<TeacherAttendance>();
	
	/**
	 * Cursor for pull-up paging: the message id of the last record in the latest teacher page,
	 * starting at "0".
	 */
	private String messid="0";
	
	@Override
	@SuppressLint({ "InflateParams", "CutPasteId" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_attendance_statistics);
		setTitleText(getString(com.torrelia.indergarten.core.R.string.attendance_count));
		showTitleLayout();
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		service = new AttendanceStatisticsService();
		
		views = new Vector<View>();
		// Inflated with no parent because the ViewPager attaches it later, in instantiateItem.
		st_view = LayoutInflater.from(this).inflate(R.layout.page_student_attendance_statistics, null);
		st_listView = (ListView) st_view.findViewById(R.id.listView);
		st_adapter = new ListItemStudentAttendanceStatisticsAdapter(this);
		st_listView.setAdapter(st_adapter);
		
		views.add(st_view);
		
		te_view = LayoutInflater.from(this).inflate(R.layout.page_teacher_attendance_statistics, null);
		pullToRefreshView=(PullToRefreshView) te_view.findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down reload uses sizetype "1" and message id "0", which makes the success
				// handler clear the list before adding the first page.
				load("1", "0",false);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Pull-up sends sizetype "0" and the last message id from the previous page, so
				// the server continues after that record.
				load("0",messid+"",false);
			}
		});
		
		te_listView = (ListView) te_view.findViewById(R.id.listView);
		lin_1 = (LinearLayout) te_view.findViewById(R.id.attendance_statistics_tea_lin1);
		lin_2 = (LinearLayout) te_view.findViewById(R.id.attendance_statistics_tea_lin2);
		reach = (TextView) te_view.findViewById(R.id.attendance_statistics_tea_reached_num);
		noReach = (TextView) te_view.findViewById(R.id.attendance_statistics_tea_noreached_num);
		lin_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is half the screen width, e.g. 1080 pixels wide gives 540.
				int width = getResources().getDisplayMetrics().widthPixels;
				ViewUtils.ShowSpinnerViewWithIcom(AttendanceStatisticsActivity.this, v, width / 2, new ViewUtils.SpinnerCallBack() {

					@Override
					public void onclick(String result, int position, PopupWindow pop) {
						
					}

					@Override
					public BaseAdapter initAdapter() {
						// Built each time the popup opens, so it shows whatever info_1 holds after
						// the latest loadNum.
						AttendanceStatisticsSpinnerAdapter adapter = new AttendanceStatisticsSpinnerAdapter(
								AttendanceStatisticsActivity.this,
								com.torrelia.indergarten.core.R.layout.attendance_statistics_spinner_item, info_1);
						return adapter;
					}

				});
			}
		});
		lin_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int width = getResources().getDisplayMetrics().widthPixels;
				ViewUtils.ShowSpinnerViewWithIcom(AttendanceStatisticsActivity.this, v, width / 2, new ViewUtils.SpinnerCallBack() {

					@Override
					public void onclick(String result, int position, PopupWindow pop) {
						
					}

					@Override
					public BaseAdapter initAdapter() {
						// Same as the first popup but backed by info_2, the entries loadNum files
						// under type "0".
						AttendanceStatisticsSpinnerAdapter adapter = new AttendanceStatisticsSpinnerAdapter(
								AttendanceStatisticsActivity.this,
								com.torrelia.indergarten.core.R.layout.attendance_statistics_spinner_item, info_2);
						return adapter;
					}

				});
			}
		});

		te_adapter = new ListItemTeacherAttendanceStatisticsAdapter(this);
		te_listView.setAdapter(te_adapter);
		
		
		views.add(te_view);
		// Set only after both pages are in views, because getCount reads the size of views.
		adapter = new MyPageAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		
		// Hidden again in the async task's onPostExecute once the student query ends.
		base.showLoadingDialog("请稍候,正在统计\n学生及教师出勤情况......");
		onHeaderRefresh();
	}

	/**
	 * Filled by loadNum: info_1 from statistics entries of type "1", info_2 from type "0"; their
	 * sizes are shown in reach and noReach.
	 */
	private List<AttendanceStatisticsSpinnerEntity> info_1 = new ArrayList<AttendanceStatisticsSpinnerEntity>();
	private List<AttendanceStatisticsSpinnerEntity> info_2 = new ArrayList<AttendanceStatisticsSpinnerEntity>();
	/**
	 * Guards against starting a second student query while one is running; onPostExecute resets
	 * it.
	 */
	private boolean isRuning = false;

	/**
	 * Starts the student query unless one is in progress, in which case the call does nothing.
	 */
	public void onHeaderRefresh() {
		if(!isRuning){
			isRuning = true;
			new QueryAttendanceStatisticsAsyncTask().execute();
		}
	}

	@Override
	protected void onTitleLayoutLeftListener(View v) {
		super.onTitleLayoutLeftListener(v);
		// The left title button shows the student page.
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onTitleLayoutrightListener(View v) {
		super.onTitleLayoutrightListener(v);
		// The right title button shows the teacher page and reloads its first page with a progress
		// dialog.
		viewPager.setCurrentItem(1);
		load("1", "0",true);
	}
	/**
	 * Posts one teacher-feed request; sizetype and messageid pick the page, and the callback
	 * merges the result into teacher and refreshes the counts.
	 */
	private void load(String sizetype,String messageid,boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype",sizetype+"");
		map.put("messageid",messageid+"");
		String url = "app/attendanceTeacherJpushApp.action";
		request.setMap(map);
		request.setUrl(url);
		request.isShowDialog=isShowDialog;
		WebService service = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				JsonArray array = GUtils.getAsJsonArray(result, "attendance");
				// A message id of 0 means a first page, so earlier records are dropped before this
				// page is added.
				if(Integer.parseInt(messageid)==0){
					teacher.clear();
				}
				if(array!=null){
					for (int i = 0; i < array.size(); i++) {
						JsonObject object = array.get(i).getAsJsonObject();
						TeacherAttendance query=new TeacherAttendance();
						query.setDate(GUtils.getString(object, "date", ""));
						query.setImage(GUtils.getString(object, "image", ""));
						query.setMessageid(GUtils.getString(object, "messageid", ""));
						query.setText(GUtils.getString(object, "text", ""));
						query.setType(GUtils.getString(object, "type", ""));
						query.setWidht(GUtils.getString(object, "width", ""));
						query.setHeight(GUtils.getString(object, "height", ""));
						// The last record's id becomes the next cursor, e.g. ids 31, 30, 29 leave
						// messid at "29".
						if(i==array.size()-1){
							messid=query.getMessageid();
						}
						teacher.add(query);
					}
					// Both branches refresh the adapter the same way; only the flag differs.
					if(teacher==null||teacher.size()==0){
						te_adapter.init(teacher);
						te_adapter.notifyDataSetChanged();
						isTeacherDate = false;
					}else{
						te_adapter.init(teacher);
						te_adapter.notifyDataSetChanged();
						isTeacherDate = true;
					}
					loadNum();
				}else{
					te_adapter.init(teacher);
					te_adapter.notifyDataSetChanged();
					base.toast("暂无教师出勤统计信息");
					loadNum();
				}
			}
			@Override
			public void success2(JSONObject result) {
				
			}
			@Override
			public void failure(String result) {
				
			}
		});
		service.setPullToRefreshView(pullToRefreshView);
		service.startTask();
	}
	/**
	 * Fetches the teacher reached and not-reached name lists and writes their sizes into the two
	 * count views.
	 */
	private void loadNum() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		String url = "attendanceStatisticsTeacherApp.action";
		request.setMap(map);
		request.setUrl(url);
		request.isShowDialog=false;
		WebService service = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
			}
			
			@Override
			public void success(JsonObject result) {
				// Cleared first so repeated calls replace the lists instead of appending
				// duplicates.
				info_1.clear();
				info_2.clear();
				
				// If this array is missing or empty, both lists stay empty but the count views
				// keep their previous text.
				JsonArray array_2 = GUtils.getAsJsonArray(result, "statisticscount");
				if(array_2!=null&&array_2.size()>0){
					for (int i = 0; i < array_2.size(); i++) {
						JsonObject object_2 = array_2.get(i).getAsJsonObject();
						String type = GUtils.getString(object_2, "type", "");
						JsonArray jsonArray = GUtils.getAsJsonArray(object_2, "array");
						// Type "1" entries fill info_1 and type "0" entries fill info_2; any other
						// type is skipped.
						if(type.equals("1")){
							if (jsonArray != null && jsonArray.size() > 0) {
								for (int j = 0; j < jsonArray.size(); j++) {
									JsonObject json = jsonArray.get(j).getAsJsonObject();
									AttendanceStatisticsSpinnerEntity info = new AttendanceStatisticsSpinnerEntity();
									String name = GUtils.getString(json, "username", "");
									String icon = GUtils.getString(json, "usericon", "");
									info.img = icon;
									info.name = name;
									info_1.add(info);
								}
							}
						}else if(type.equals("0")){
							if (jsonArray != null && jsonArray.size() > 0) {
								for (int j = 0; j < jsonArray.size(); j++) {
									JsonObject json = jsonArray.get(j).getAsJsonObject();
									AttendanceStatisticsSpinnerEntity info = new AttendanceStatisticsSpinnerEntity();
									String name = GUtils.getString(json, "username", "");
									String icon = GUtils.getString(json, "usericon", "");
									info.img = icon;
									info.name = name;
									info_2.add(info);
								}
							}
						}
						// Updated after every outer entry, so the final text reflects all entries,
						// e.g. three type "1" names and two type "0" names show "3" and "2".
						reach.setText(info_1.size()+"");
						noReach.setText(info_2.size()+"");
					}
				}
			}
			
			@Override
			public void failure(String result) {
				
			}
		});
		service.startTask();
	}

	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Reports the two pre-inflated pages, or none if views is null.
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}

		/**
		 * Detaches the page from the pager but keeps it in views, so the same view is reused when
		 * the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// Returns the same view that was just added, matching isViewFromObject.
			return views.get(position);
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Selecting page 0 switches the title to the student layout; selecting page 1 reloads
			// the teacher first page and switches to the teacher layout.
			switch (arg0) {
			case 0:
				switchTitleLayout(1);
				break;
			case 1:
				load("1", "0",true);
				switchTitleLayout(2);
				break;
			}
		}
	};
	
	
	/**
	 * 园长考勤统计
	 */
	private class QueryAttendanceStatisticsAsyncTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Written on the worker thread in doInBackground and read on the UI thread in
		 * onProgressUpdate.
		 */
		private ResultStudentAttendance result_student = null;
		private ResultTeacherAttendance result_teacher = null;

		@Override
		protected Boolean doInBackground(String... params) {
			// The student query runs off the main thread with the stored user id and device IMEI.
			result_student = service.queryStudentStatictice(pre.getUser().getUserid(), pre.getPhoneImei(), AttendanceStatisticsActivity.this);
			// Hands the result to onProgressUpdate so the list is built on the UI thread before
			// onPostExecute runs.
			publishProgress("student");
			return true;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String type = values[0];
			if (type.equals("student")) {
				if (result_student != null && result_student.isSuccess) {
					// An empty successful result still gets a single zero totals row labelled
					// without a count, and a toast.
					if (result_student.info == null || result_student.info.size() == 0) {
						result_student.info = new Vector<StudentAttendance>();
						base.toast("暂无学生出勤统计信息");
						StudentAttendance attendance = new StudentAttendance();
						attendance.class_name = "合计";
						attendance.real_number_card = 0;
						attendance.real_number_dai = 0;
						attendance.no_number_leave = 0;
						attendance.no_number_other = 0;
						result_student.info.add(attendance);
					} else {
						// Sums each column over all classes to build the totals row appended last.
						int real_number_card = 0;
						int real_number_dai = 0;
						int no_number_leave = 0;
						int no_number_other = 0;

						for (StudentAttendance sa : result_student.info) {
							real_number_card += sa.real_number_card;
							real_number_dai += sa.real_number_dai;
							no_number_leave += sa.no_number_leave;
							no_number_other += sa.no_number_other;
						}
						StudentAttendance attendance = new StudentAttendance();
						// The label carries the grand total, e.g. classes with card 10 and 5, dai
						// 2 and 1, leave 1 and 0, other 0 and 1 give 15 + 3 + 1 + 1 = 20, labelled
						// 合计(20).
						int tatol = real_number_card + real_number_dai + no_number_leave + no_number_other;
						attendance.class_name = "合计(" + tatol + ")";
						attendance.real_number_card = real_number_card;
						attendance.real_number_dai = real_number_dai;
						attendance.no_number_leave = no_number_leave;
						attendance.no_number_other = no_number_other;

						result_student.info.add(attendance);
					}
					st_adapter.init(result_student.info);
					st_adapter.notifyDataSetChanged();
				} else {
					// A null or unsuccessful result is replaced by a zero totals row, so the list
					// shows a single row.
					if(result_student == null)result_student = new ResultStudentAttendance();
					result_student.info = new Vector<StudentAttendance>();
					base.toast("暂无学生出勤统计信息");
					StudentAttendance attendance = new StudentAttendance();
					attendance.class_name = "合计";
					attendance.real_number_card = 0;
					attendance.real_number_dai = 0;
					attendance.no_number_leave = 0;
					attendance.no_number_other = 0;

					result_student.info.add(attendance);
					st_adapter.init(result_student.info);
					st_adapter.notifyDataSetChanged();
				}
			} else if (type.equals("teacher")) {
				if (result_teacher != null && result_teacher.isSuccess) {
					if (result_teacher.info == null || result_teacher.info.size() == 0) {
						isTeacherDate = false;
					} else {
						te_adapter.init(result_teacher.info);
						te_adapter.notifyDataSetChanged();
						isTeacherDate = true;
					}
				} else {
					isTeacherDate = false;
					te_adapter.init(result_teacher.info);
					te_adapter.notifyDataSetChanged();
				}
				loadNum();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Clears the guard so the next onHeaderRefresh can start a query, then hides the
			// dialog shown in onCreate.
			isRuning = false;
			base.hideLoadingDialog();
		}
	}
}
