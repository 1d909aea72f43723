/*
 * Wraps the list of banners, each holding an image path and a link URL; the list stays null until
 * set.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;
import java.util.List;

public class BinnerBean implements Serializable {

	private List<Banners> banners;

	public List<Banners> getBanners() {
		return banners;
	}
	public void setBanners(List<Banners> banners) {
		this.banners = banners;
	}

	/**
	 * Declared static, so each Banners instance serializes on its own without a BinnerBean
	 * attached.
	 */
	public static class Banners implements Serializable {

		private String logoimgPath;
		private String linkUrl;

		public String getLogoimgPath() {
			return logoimgPath;
		}
		public void setLogoimgPath(String logoimgPath) {
			this.logoimgPath = logoimgPath;
		}
		public String getLinkUrl() {
			return linkUrl;
		}
		public void setLinkUrl(String linkUrl) {
			this.linkUrl = linkUrl;
		}
	}
}
