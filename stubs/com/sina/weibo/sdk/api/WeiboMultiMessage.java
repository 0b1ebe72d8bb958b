// Stand-in for the Weibo SDK's WeiboMultiMessage: a Weibo post of text, image and web page card.
package com.sina.weibo.sdk.api;

/**
 * The parts of a post; any of them may be left null.
 */
public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
