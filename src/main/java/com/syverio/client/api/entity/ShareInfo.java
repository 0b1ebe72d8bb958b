/*
 * A plain holder for one share request that SYVERIO.xgShare passes unchanged to the share factory.
 * Nothing in this class checks the channel name, the link or the picture path.
 */
package com.syverio.client.api.entity;

/**
 * What to share and where: the channel is one of the ten names XGShareController accepts
 * (weichatfriend, qqimage, weibo, ...); an empty picture path shares the default image.
 */
public class ShareInfo {
	/**
	 * The link the share points to.
	 */
	private String shareLinkUrl;
	/**
	 * Selects the target channel by one of the names in the class note; the value is passed
	 * through as is.
	 */
	private String shareChannel;
	/**
	 * Together with uid, identifies the sharing player. SYVERIO does not fill either one, so the
	 * game has to set them.
	 */
	private String roleId;
	private String uid;
	private String shareContent;
	private String shareTitle;
	/**
	 * A caption separate from the title and content text; each is carried as its own field.
	 */
	private String shareCaption;
	/**
	 * A local image path; an empty value means the default image, as the class note says.
	 */
	private String sharePicturePath;

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}

	public String getShareChannel() {
		return shareChannel;
	}

	public void setShareChannel(String shareChannel) {
		this.shareChannel = shareChannel;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareCaption() {
		return shareCaption;
	}

	public void setShareCaption(String shareCaption) {
		this.shareCaption = shareCaption;
	}

	public String getSharePicturePath() {
		return sharePicturePath;
	}

	public void setSharePicturePath(String sharePicturePath) {
		this.sharePicturePath = sharePicturePath;
	}
}
