/*
 * Shows one notice's title, content, sender and time, all taken from intent extras, plus a panel
 * listing who has not read it. The panel starts visible only when the "personlist" extra is
 * non-empty, and tapping it switches it between shown and hidden. buildHtml turns the list into
 * the colored, count-suffixed text that fills the panel.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.indergarten.core.R;

import java.util.ArrayList;

public class BaseSeeTextActivity extends BaseTitleActivity {
	private String content;
	private String title;
	private TextView contentView;
	private TextView timeView;
	private TextView fromNameView;
	private LinearLayout lin_2;
	private TextView readnum;
	private String name;
	private String time;
	private ArrayList<String> personList;

	public BaseSeeTextActivity() {
		// Default title, which onCreate replaces with the "title" extra, even when that extra is
		// null.
		this.title = "通知详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");
		name=this.getIntent().getStringExtra("name");
		time=this.getIntent().getStringExtra("time");
		personList=this.getIntent().getStringArrayListExtra("personlist");
		
		initConetntView(R.layout.see_text_layout);
		setTitleShow(true, false); // 右边不显示
		setTitleText(title);
		contentView = (TextView) findViewById(R.id.see_text_content);
		timeView=(TextView) findViewById(R.id.notification_time);
		readnum = (TextView) findViewById(R.id.read_num);
		fromNameView = (TextView)findViewById(R.id.notification_fromname);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		
		if(personList!=null){
			if(personList.size()>0)
				lin_2.setVisibility(View.VISIBLE);
			else
				lin_2.setVisibility(View.GONE);
		}else{
			lin_2.setVisibility(View.GONE);
		}
		
		// The unread text is built even when the panel is hidden, so the count is ready if the
		// panel is shown.
		readnum.setText(Html.fromHtml(buildHtml(personList)));
		contentView.setText(content);
		timeView.setText(time);
		fromNameView.setText(name);
		lin_2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(lin_2.getVisibility()==View.VISIBLE)
					lin_2.setVisibility(View.GONE);
				else
					lin_2.setVisibility(View.VISIBLE);
				
			}});
		
	}
	
	/**
	 * Joins the names with "、" inside one colored font tag and appends the count; for example,
	 * ["A","B"] gives "<font color='#17c7f0'>A、B</font> 2人未读", and a null list gives " 0人未读".
	 */
	public String buildHtml(ArrayList<String> personList){
		StringBuffer buf=new StringBuffer();
		//未读人员
		if(personList!=null){
			buf.append("<font color='#17c7f0'>");
			for(int i=0;i<personList.size();i++){
				buf.append(personList.get(i));
				if(i<personList.size()-1)
					buf.append("、");
			}
			buf.append("</font>");
			
		}
		return buf.toString()+" "+(personList!=null?personList.size():0)+"人未读";
	}
}
