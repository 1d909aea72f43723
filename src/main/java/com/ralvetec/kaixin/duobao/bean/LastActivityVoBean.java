/*
 * Pairs an activityId with its qishu; ActivityVoBean and ActivityDetail each hold one of these in
 * a lastActivity field.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class LastActivityVoBean implements Serializable {

	private long activityId;
	private long qishu;

	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public long getQishu() {
		return qishu;
	}
	public void setQishu(long qishu) {
		this.qishu = qishu;
	}
}
