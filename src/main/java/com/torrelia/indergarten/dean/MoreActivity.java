/*
 * Defines the dean's "more" menu. getDataMap lists each entry as a drawable id and a label, and
 * opneActivity receives that same drawable id when an entry is chosen and opens its screen.
 * Because the id is both the map key and the switch case, the two methods must stay in step: a new
 * entry needs both a put and a case.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;

import com.torrelia.core.activity.BaseCaramActivity;
import com.torrelia.core.activity.BaseMoreActivity;
import com.torrelia.core.activity.FeedBackActivity;
import com.torrelia.core.activity.HandbookClassListActivity;
import com.torrelia.core.activity.ManageTeacherListActivity;
import com.torrelia.core.activity.RecipeActivity;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;

public class MoreActivity extends BaseMoreActivity {

	@Override
	protected LinkedHashMap<Integer, String> getDataMap() {
		// LinkedHashMap keeps insertion order, so the menu shows entries in the order they are put
		// below. A drawable used twice would replace the earlier label.
		LinkedHashMap<Integer, String> data = new LinkedHashMap<Integer, String>();
		data.put(R.drawable.icon_caram, "在线视频");
		data.put(R.drawable.photoalbum_icon, "班级相册");
		data.put(R.drawable.handbook_icon, "家园联系册");
		data.put(R.drawable.schedule_logo, "作息时间");
		data.put(R.drawable.recipe_logo, "每周食谱");
		data.put(R.drawable.weekschedule_icon, "周计划");
		data.put(R.drawable.leave_icon, "请假");
		data.put(R.drawable.makepill_remark, "喂药");
		data.put(R.drawable.teachermanager_icon, "教师管理");
		data.put(R.drawable.menupersonnormal, "个人资料");
		data.put(R.drawable.icon_feedback, "意见反馈");
		// "About" has no case in opneActivity, so choosing it starts nothing there.
		data.put(R.drawable.menuaboutnormal, "关于");
		return data;
	}

	@Override
	protected void opneActivity(int id) {
		Intent intent = new Intent();
		// An id without a case leaves the intent unused and opens nothing.
		switch (id) {
		case R.drawable.handbook_icon:
			intent.setClass(this, HandbookClassListActivity.class);
			// The handbook-based entries share one list activity and are told apart only by the
			// TYPE extra.
			intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.HANDTYPE);
			startActivity(intent);
			break;
		case R.drawable.icon_caram:
			intent.setClass(this, BaseCaramActivity.class);
			startActivity(intent);
			break;
		case R.drawable.icon_feedback:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.drawable.leave_icon:
			intent.setClass(this, ShowLeaveBeanActivity.class);
			startActivity(intent);
			break;
		case R.drawable.makepill_remark:
			intent.setClass(this, ShowPillsBeanActivity.class);
			startActivity(intent);
			break;
		case R.drawable.menupersonnormal:
			intent.setClass(this, PersonActivity.class);
			startActivity(intent);
			break;
		case R.drawable.photoalbum_icon:
			intent.setClass(MoreActivity.this, HandbookClassListActivity.class);
			intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.PHOTOALBUM);
			startActivity(intent);
			break;
		case R.drawable.recipe_logo:
			intent.setClass(this, RecipeActivity.class);
			startActivity(intent);
			break;
		case R.drawable.schedule_logo:
			intent.setClass(this, HandbookClassListActivity.class);
			intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.REST);
			startActivity(intent);
			break;
		case R.drawable.teachermanager_icon:
			intent.setClass(this, ManageTeacherListActivity.class);
			startActivity(intent);
			break;
		case R.drawable.weekschedule_icon:
			intent.setClass(this, HandbookClassListActivity.class);
			intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.WEEKTYPE);
			startActivity(intent);
			break;
		}
		
	}

}
