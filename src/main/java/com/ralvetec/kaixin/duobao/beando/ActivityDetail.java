/*
 * Serializable pair of the activity itself and its lastActivity. ActivityVoBean has a lastActivity
 * field of its own, so a LastActivityVoBean can be reached through either.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.LastActivityVoBean;

import java.io.Serializable;

public class ActivityDetail implements Serializable {

	private ActivityVoBean activity;
	private LastActivityVoBean lastActivity;

	public ActivityVoBean getActivity() {
		return activity;
	}
	public void setActivity(ActivityVoBean activity) {
		this.activity = activity;
	}
	public LastActivityVoBean getLastActivity() {
		return lastActivity;
	}
	public void setLastActivity(LastActivityVoBean lastActivity) {
		this.lastActivity = lastActivity;
	}
}
