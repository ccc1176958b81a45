/*
 * Supplies the dean's growth shortcut: when the stored photo-show flag is set it opens the photo
 * web page with tag 1, otherwise the design page.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;

import com.torrelia.core.activity.BabyCommunityActivity;
import com.torrelia.core.activity.MyDesignActivity;
import com.torrelia.core.activity.PhotoWebActivity;

public class DeanBabyCommunityActivity extends BabyCommunityActivity{
	
	@Override
	public void onGrowthIntent() {
		if(pre.getisPhotoShow()){
			Intent intent = new Intent(this,PhotoWebActivity.class);
			intent.putExtra("tag", 1);
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,MyDesignActivity.class);
			startActivity(intent);
		}
		
	}

}
