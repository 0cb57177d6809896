/*
 * Reports how long a user stayed on an ad's landing page by building a HoverUrl with timing
 * values, ad ids and device ids and hitting it at the conversion host. Unlike conversions, nothing
 * is deduplicated: each reportHoverTime call sends one hit. sendUrl stores the context that
 * HoverUrl.generateUrlString reads for device info.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.util.Base64;

public class HoverTimeReporter {
	private Context context;

	public void sendUrl(Context context, HoverUrl hoverUrl) {
		if(context == null){
			return;
		}
		this.context = context;

		String url = hoverUrl.generateUrlString(ConversionReporter.CONV_HOST);
		TrackingUrlHitter.hitTrackingUrl(url, this.context);
	}

	public void reportHoverTime(Context context, String landingPage, String type, int isClickLp, String fd, Long rht, Long ht,
								Long lt, Long pt,
								String slotId, String variantId, String bid, String ty
	) {
		HoverUrl builder = new HoverUrl(ConversionReporter.CONV_HOST);
		builder.addT(type);
		// The click flag goes out under the name "seq" as its decimal text.
		builder.addSeq(String.valueOf(isClickLp));

		builder.addSlotId(slotId);
		builder.addVariantId(variantId);
		// String.valueOf on a null Long gives the text "null", so a missing time is sent as that
		// word.
		builder.addRht(String.valueOf(rht));

		builder.addHt(String.valueOf(ht));
		builder.addLt(String.valueOf(lt));
		builder.addPt(String.valueOf(pt));

		// For type "hovertime" the fd value is sent plainly as "pu"; for any other type, null
		// included, it is encrypted and sent as "fd".
		if (!"hovertime".equals(ty)) {

			builder.addFd(fd);
		} else {

			builder.addPu(fd);
		}
		builder.addLp(landingPage);
		builder.addBid(bid);
		builder.addTy(ty);

		sendUrl(context, builder);
	}

	class HoverUrl extends ApiUrlBuilder {
		public HoverUrl(String host) {
			initUrlString(host, "/api/push/adsdk");
		}

		private void addSeq(String seq) {
			addParam("seq", seq);
		}

		public void addOs() {
			addParam("os", "ANDROID");
		}

		public void addRht(String rht) {
			addParam("rht", rht);
		}

		public void addFixedConvertType() {
			addParam("convertType", "0");
		}

		public void addHt(String ht) {
			addParam("ht", ht);
		}

		public void addLt(String lt) {
			addParam("lt", lt);
		}

		public void addPt(String pt) {
			addParam("pt", pt);
		}

		/**
		 * The encrypted bytes are Base64 encoded with NO_WRAP, so no line breaks end up in the
		 * query value.
		 */
		public void addFd(String fd) {

			byte[] sDes = null;
			try {
				sDes = CryptoUtil.encrypt("CHANGEME", fd);

			} catch (Exception e) {
				e.printStackTrace();

			}
			addParam("fd", Base64.encodeToString(sDes, Base64.NO_WRAP));

		}

		public void addPu(String pu) {
			addParam("pu", pu);

		}

		public void addLp(String lp) {
			addParam("lp", lp);

		}

		@Override
		public String generateUrlString(String serverName) {
			DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
			addImei(deviceInfo.getImei());
			setUdid(deviceInfo.getUdid());
			addAi(deviceInfo.getAuid());
			addOs();
			setApiVersion(deviceInfo.getApiVersion());
			addFixedConvertType();
			return getFinalUrlString();
		}

		public void addBid(String bid) {
			addParam("BID", bid);
		}

		public void addTy(String ty) {
			addParam("ty", ty);
		}

		public void addT(String type) {
			addParam("t", type);
		}

		public void addAi(String id) {
			addParam("ai", id);
		}

		public void addImei(String imei) {
			addParam("imei", imei);

		}

		public void addSlotId(String slotId) {
			addParam("slotId", slotId);
		}

		public void addVariantId(String variantId) {
			addParam("variantId", variantId);
		}
	}
}
