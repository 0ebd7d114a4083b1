/*
 * Shows a help screen with two collapsible sections and a set of clickable entries, each of which
 * hands a video URL to an app that handles "video/mp4" through an ACTION_VIEW intent. Fields are
 * bound from the layout by the ViewInject annotation, which also routes clicks on views marked
 * with click="onClick" to onClick. onClick is the single dispatcher: the two header rows open and
 * close their section, using the isShow flags as the only record of that state, and any other id
 * that reaches it starts a video.
 */
package com.pridanor.mt.modules.mine.ui.videohelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.ua.common.intf.ui.afinal.annotation.view.ViewInject;

@SuppressLint("ResourceAsColor")
public class VideoHelpActivity extends DGBaseActivity<Account> {
	 
	/**
	 * Container of the suppier section; its visibility is what a tap on the header row switches
	 * between VISIBLE and GONE.
	 */
	@ViewInject(id=R.id.ll_suplier_video_help)
	private LinearLayout suppierLl;
	
	/**
	 * Header row of the suppier section; the click attribute sends taps to onClick, which toggles
	 * the section.
	 */
	@ViewInject(click="onClick",id=R.id.rl_suplier_video_help)
	private RelativeLayout suppierRl;
	
	@ViewInject(id=R.id.tv_suplier_video_help)
	private TextView suppierVideoHelpTv;
	
	/**
	 * Declared as a TextView, but only its background is changed, to swap the arrow drawable when
	 * the section opens or closes.
	 */
	@ViewInject(id=R.id.iv_suplier_video_help)
	private TextView suppierVideoHelpIv;
	
	
	/**
	 * Container of the buier section, toggled the same way as the suppier one but with its own
	 * flag.
	 */
	@ViewInject(id=R.id.ll_buier_video_help)
	private LinearLayout buierLl;
	
	@ViewInject(click="onClick",id=R.id.rl_buier_video_help)
	private RelativeLayout buierRl;
	
	@ViewInject(id=R.id.tv_buier_video_help)
	private TextView buierVideoHelpTv;
	
	@ViewInject(id=R.id.iv_buier_video_help)
	private TextView buierVideoHelpIv;
	
	
	/**
	 * Each entry below opens one video in onClick; tv_video_help0 has no case of its own and lands
	 * in the default branch.
	 */
	@ViewInject(click="onClick",id=R.id.tv_video_help0)
	private TextView videoHelp0Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help1)
	private TextView videoHelp1Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help2)
	private TextView videoHelp2Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help3)
	private TextView videoHelp3Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help4)
	private TextView videoHelp4Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help5)
	private TextView videoHelp5Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help6)
	private TextView videoHelp6Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help7)
	private TextView videoHelp7Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help8)
	private TextView videoHelp8Tv;
	@ViewInject(click="onClick",id=R.id.tv_video_help9)
	private TextView videoHelp9Tv;
	
	/**
	 * Open state of each section, starting false, so the first tap on a header opens its section
	 * and the next tap closes it again.
	 */
	private boolean isShowSuppier = false;
	private boolean isShowBuier = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_mine_video_help_activity);
		setTitleView(R.string.video_help,null, null);
		// backBtn comes from DGBaseActivity; it is made visible so the user can leave the screen
		// through onBack.
		backBtn.setVisibility(View.VISIBLE);
	}
	 
	/**
	 * Back only finishes this activity, returning to whichever screen started it.
	 */
	@Override
	public void onBack(View v) {
		this.finish();
	}
	 
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		switch (id) {
		// When closed, the title turns c_ed6045, the arrow becomes my_nav_right_ico_02 and the
		// list is shown; when open, it reverts to black and my_nav_right_ico_01, and GONE also
		// frees the list's space in the layout.
		case R.id.rl_suplier_video_help:
			if(!isShowSuppier){
				suppierVideoHelpTv.setTextColor(getResources().getColor(R.color.c_ed6045));
				suppierVideoHelpIv.setBackgroundResource(R.drawable.my_nav_right_ico_02);
				suppierLl.setVisibility(View.VISIBLE);
				isShowSuppier = true;
			}else{
				suppierVideoHelpTv.setTextColor(getResources().getColor(R.color.black));
				suppierVideoHelpIv.setBackgroundResource(R.drawable.my_nav_right_ico_01);
				suppierLl.setVisibility(View.GONE);
				isShowSuppier = false;
			}
			
			break;
		// Same toggle for the buier section; because each section keeps its own flag, both can be
		// open at once.
		case R.id.rl_buier_video_help:
			if(!isShowBuier){
				buierVideoHelpTv.setTextColor(getResources().getColor(R.color.c_ed6045));
				buierVideoHelpIv.setBackgroundResource(R.drawable.my_nav_right_ico_02);
				buierLl.setVisibility(View.VISIBLE);
				isShowBuier = true;
			}else{
				buierVideoHelpTv.setTextColor(getResources().getColor(R.color.black));
				buierVideoHelpIv.setBackgroundResource(R.drawable.my_nav_right_ico_01);
				buierLl.setVisibility(View.GONE);
				isShowBuier = false;
			}
			break;
		// Setting both the data and the MIME type lets the system offer only apps that play mp4;
		// if no installed app handles it, startActivity throws ActivityNotFoundException.
		case R.id.tv_video_help1:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/zhuce_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help2:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/shujuweihu_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help3:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/baojia_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		// Cases 4, 5 and 6 open the same URL as case 3.
		case R.id.tv_video_help4:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/baojia_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help5:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/baojia_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help6:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/baojia_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help7:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/zhuce.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help8:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/fabu.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		case R.id.tv_video_help9:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/dingdan.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		// Any other id routed here, including tv_video_help0, plays the same video as cases 3 to
		// 6.
		default:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("http://video.example/video/baojia_mp41360724.mp4"), "video/mp4");   
			startActivity(intent);
			break;
		}
	}
	
}
