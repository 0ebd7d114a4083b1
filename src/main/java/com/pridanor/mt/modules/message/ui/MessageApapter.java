/*
 * Keeps a RadioGroup and a list of fragments in step, so that checking the i-th button shows the
 * i-th fragment in one container. The constructor adds the starting fragment. Later switches add
 * each fragment on its first display and after that only hide and show it, so fragments that were
 * shown keep their views and state.
 */
package com.pridanor.mt.modules.message.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 消息中心的两个tab(消息、好友)：RadioGroup的第i个按钮对应第i个Fragment，切换时在容器中显示对应的Fragment。
 */
public class MessageApapter implements RadioGroup.OnCheckedChangeListener {
	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RadioGroup rgs;
	private int currentTab;

	/**
	 * Shows the fragment at currentTab in the container at once, checks its button and then
	 * listens to the group, so the activity needs to keep no reference to this object.
	 */
	public MessageApapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, int currentTab) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		this.currentTab = currentTab;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(currentTab));
		ft.commit();
		// The button is checked before the listener is set, so this first check does not run
		// showTab.
		rgs.check(rgs.getChildAt(currentTab).getId());
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				break;
			}
		}
	}

	/**
	 * 显示第index个Fragment，隐藏其他的
	 */
	private void showTab(int index) {
		// Nothing changes for the tab already shown or for a button with no fragment at its index.
		// For example, from tab 0 a tap on button 1 adds fragment 1 if it is new, shows it and
		// hides fragment 0.
		if (index == currentTab || index >= fragments.size()) {
			return;
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				// 第一次显示时才添加到容器中
				if (!fragment.isAdded()) {
					ft.add(fragmentContentId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		currentTab = index;
	}
}
