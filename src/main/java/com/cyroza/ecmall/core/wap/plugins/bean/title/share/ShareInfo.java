package com.cyroza.ecmall.core.wap.plugins.bean.title.share;

public class ShareInfo {

	public String channel;//标识分享渠道
	public String rebatePrice;//返利价
	public String shareUrl;//分享链接
	public String shareImageUrl;//图片链接，用于分享卡片的图片
	public String title;//标题
	public String shareDesc;//描述
	public String[] platform;//分享渠道，用于选择分享渠道
	public ProductInfo productInfo;//商品信息
	public ShopInfo shopInfo;//店铺信息
	public TopicInfo topicInfo;//专题信息
	public GroupInfo groupInfo;//团购信息
	public QrCodeInfo qrCodeInfo;//二维码信息
	public InsidePlatformInfo insidePlatformInfo;//内部平台信息

	public String getChannel() {
		if (channel == null)
			return "";
		return channel;
	}

}
