/*
 * Turns a billing-info JSON string into a tree of ChannelGroup, PaymentItem and ProductItem
 * objects held on this instance, then answers lookups over that tree. parseFromJson must run
 * first. It fills helpInfo, carrierId and channelGroups. The find methods and isCardType then walk
 * channelGroups group by group and item by item, in JSON order. Every object created keeps this
 * config as its owner. Only payment types accepted by PayHelper.isPayTypeSupported enter the tree,
 * and a group is kept only when at least one of its items has a product.
 */
package cn.velvinor.recharge;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.paymgr.core.PayHelper;

public class BillingConfig {
	String helpInfo;
	String carrierId;
	/**
	 * Null until parseFromJson reaches a non-empty billingInfo array; groups are appended in JSON
	 * order.
	 */
	List<ChannelGroup> channelGroups;
	
	/**
	 * Returns this on success. Returns null when the input is null, when billingInfo is empty, or
	 * when a required key is missing and a JSONException is thrown. The parse writes into this
	 * instance rather than a copy, so fields set before a failure stay set.
	 */
	public BillingConfig parseFromJson(String billingInfoJson) {
		if (billingInfoJson == null) return null;

		BillingConfig config = this;
		try {
			JSONObject rootJson = new JSONObject(billingInfoJson);
			// helpInfo and billingInfo are required keys; carrier_id is optional and becomes ""
			// when absent.
			helpInfo = rootJson.getString("helpInfo");
			carrierId = rootJson.optString("carrier_id");
			JSONArray billingInfo = rootJson.getJSONArray("billingInfo");

			int len = billingInfo.length();
			// An empty array returns before channelGroups is created, leaving it null.
			if (len <= 0) {
				return null;
			}
			channelGroups = new ArrayList();

			for (int i=0; i<len; i++) {
				JSONObject channel = billingInfo.getJSONObject(i);
				
				ChannelGroup channelGroup = new ChannelGroup(this);
				channelGroup.name = channel.getString("list_title");
				channelGroup.type = channel.getString("list_type");
				// type and typeKey both come from list_type. typeKey drives the icon lookup and
				// findGroupByKey; type drives the iydwap_ check below and the card test in
				// BillingListAdapter.
				channelGroup.typeKey = channel.getString("list_type");
				channelGroup.totalPromo = 0;
				channelGroup.iconResource = getIconResource(channelGroup.typeKey);
				// channels stays null until a payment item with products is added; the check after
				// the item loop uses that null to decide whether the group is kept.
				channelGroup.channels = null;
				System.out.print("Add List ["+channelGroup.name+"] ");

				JSONArray paymentItem = channel.getJSONArray("list");
				// For iydwap_ groups the icon comes from the first list entry's "icon" URL,
				// fetched and decoded synchronously on the calling thread. A failed fetch or
				// out-of-memory error leaves icon null, so the adapter hides the icon unless
				// getIconResource matched.
				if (channelGroup.type.startsWith("iydwap_")) {
					String iconUrl = paymentItem.getJSONObject(0).optString("icon");
					if (!TextUtils.isEmpty(iconUrl)) {
						try {
							java.net.URL url = new URL(iconUrl);
							channelGroup.icon = BitmapFactory.decodeStream(url.openStream());
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				for (int j=0, itemLen=paymentItem.length(); j<itemLen; j++) {
					JSONObject payType = paymentItem.getJSONObject(j);
					PaymentItem typeIns = new PaymentItem(this);
					typeIns.type = payType.getString("type");
					// Unsupported types are logged with "-" and skipped before any other key is
					// read, so keys missing from them cannot fail the parse.
					if (PayHelper.isPayTypeSupported(typeIns.type)) {
						System.out.print("(+ "+typeIns.type+"),");
					} else {
						System.out.print("(- "+typeIns.type+"),");
						continue;
					}
					typeIns.title = payType.getString("title");
					typeIns.desc = payType.getString("desc");
					typeIns.promoMode = payType.getInt("promo_mode");
					// promo_mode is required, while estimated_result_time defaults to 5 when
					// absent.
					typeIns.estimatedResultTime = payType.optInt("estimated_result_time", 5);

					JSONArray prodArray = payType.getJSONArray("product");
					typeIns.products = new ProductItem[prodArray.length()];
					for (int k=0; k<typeIns.products.length; k++) {
						JSONObject prod = prodArray.getJSONObject(k);
						ProductItem item = new ProductItem(this);
						item.id = prod.getString("id");
						item.title = prod.getString("title");
						// unit defaults to "元". list_price and discount default to "" through
						// optString, and the adapter treats an empty discount as no discount.
						item.unit = prod.optString("unit", "元");
						item.desc = prod.getString("desc");
						item.price = prod.getString("price");
						item.token = prod.getString("token");
						item.promoTitle = prod.getString("promo_title");
						item.promoToken = prod.getInt("promo_token");
						item.currency = prod.getString("currency");
						item.listPrice = prod.optString("list_price");
						item.discount = prod.optString("discount");
						
						// For sms items, the first product with a non-empty notice sets the item's
						// notice and later products do not overwrite it. This relies on notice
						// starting as "" in the PaymentItem constructor.
						if (typeIns.type.equals("sms") && typeIns.notice.equals("")) {
							String noticeMessage = prod.optString("notice", "");
							if (!noticeMessage.equals(""))
								typeIns.notice = noticeMessage;
						}	
							
						typeIns.products[k] = item;
					}

					// Items with an empty product array are dropped. Each kept item adds its
					// promoMode to the group's totalPromo; for example, items with promo_mode 1
					// and 2 give 3.
					if (typeIns.products.length > 0) {
						if (channelGroup.channels == null) {
							channelGroup.channels = new ArrayList();
						}
						channelGroup.channels.add(typeIns);
						channelGroup.totalPromo += typeIns.promoMode;
					}
				}

				if (channelGroup.channels == null) {
					System.out.println(" fail");
				} else {
					System.out.println(" success");
					channelGroups.add(channelGroup);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			config = null;
		}
		
		return config;
	}
	
	/**
	 * Maps a group key to an icon resource id, or to -1 when nothing matches. Exact matches are
	 * tried first. Only keys starting with iydwap_ then fall back to a suffix match, which takes
	 * the first keylist entry the key ends with. For example, "iydwap_alipay-wap" has no exact
	 * match, and the suffix scan first matches "alipay-wap" at index 8 and returns the id paired
	 * with it.
	 */
	int getIconResource(String key) {
		if (key==null || "".equals(key))
			return -1;
		
		String[] keylist = new String[]{
				"sms", "alipay-mobile", "umpay_huafubao", "iap", "iap-rlw", "union_pay", "recharge_cards", "digital_cards",
				"alipay-wap", "unicom_vac", "telecom-app","eco-pay","eco-pay-dna-wap",
				"iap-monthly", "unicom-vac-monthly", "telecom-app-monthly"			
			};
		// 与 keylist 一一对应的图标资源
		int[] reslist = new int[]{
				2130838206, 2130838191, 2130838197, 
				2130838194, 2130838194,
				2130838215, 2130838203, 2130838200,
				2130838191, 2130838218,
				2130838209, 2130838215,
				2130838215, 2130838194, 2130838218,
				2130838209
			};
		for (int i=0; i<keylist.length; i++) {
			// Keeps an index that has no paired resource from being read.
			if (i >= reslist.length) break;
			if (key.equals(keylist[i])) {
				return reslist[i];
			}
		}
		if (key.startsWith("iydwap_")) {
			for (int j=0; j<keylist.length; j++) {
				if (j >= reslist.length) break;
				if (key.endsWith(keylist[j])) {
					return reslist[j];
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the first PaymentItem of the given type, searching groups and their items in JSON
	 * order. Any exception, such as a null channelGroups before a successful parse, is swallowed
	 * and gives null.
	 */
	public PaymentItem findChannel(String type) {
		try {
			for (Iterator it = channelGroups.iterator(); it.hasNext(); ) {
				ChannelGroup group = (ChannelGroup) it.next();
				for (Iterator it2 = group.channels.iterator(); it2.hasNext(); ) {
					PaymentItem item = (PaymentItem) it2.next();
					if (item.type.equals(type))
						return item;
				}
			}
		} catch (Exception e) { }
		
		return null;
	}

	/**
	 * Returns the first group whose typeKey equals key, or null. This loop is not inside a try, so
	 * channelGroups must already be set by parseFromJson.
	 */
	public ChannelGroup findGroupByKey(String key) {
		for (Iterator it = channelGroups.iterator(); it.hasNext(); ) {
			ChannelGroup g = (ChannelGroup) it.next();
			if (g.typeKey.equals(key))
				return g;
		}
		return null;
	}
	
	/**
	 * Uses the same walk as findChannel but returns the owning group's typeKey. A type present in
	 * several groups resolves to the first of them.
	 */
	String findGroupKeyByType(String type) {
		try {
			for (Iterator it = channelGroups.iterator(); it.hasNext(); ) {
				ChannelGroup group = (ChannelGroup) it.next();
				for (Iterator it2 = group.channels.iterator(); it2.hasNext(); ) {
					PaymentItem item = (PaymentItem) it2.next();
					if (item.type.equals(type))
						return group.typeKey;
				}
			}
		} catch (Exception e) { }
		
		return null;
	}
	
	/**
	 * True only when the type's group key is recharge_cards or digital_cards; types not found in
	 * the config give false.
	 */
	public boolean isCardType(String type) {
		String key = findGroupKeyByType(type);
		if (key != null) {
			if (key.equals("recharge_cards") || key.equals("digital_cards"))
				return true;
		}
		return false;
	}

	/**
	 * 判断渠道类型是否受支持
	 * @param type 渠道类型
	 * @return 是否受支持
	 */ 
	public boolean isSupportedType(final String type) {
		// Answers from a fixed list without consulting the parsed config. Any iydwap_ prefix is
		// accepted, while types absent from the list, such as "sms", return false.
		if (type == null) {
			return false;
		}
		if (type.startsWith("iydwap_")) {
			return true;
		}
		if(type.equals("alipay-mobile") || type.equals("umpay_huafubao") || type.equals("iap")
				 || type.equals("union_pay") || type.equals("alipay-wap")
				|| type.equals("unicom_vac") || type.equals("telecom-app")
				|| type.equals("eco-pay")|| type.equals("eco-pay-dna-wap")
				|| type.equals("iap-monthly") || type.equals("unicom-vac-monthly") || type.equals("telecom-app-monthly")){
			return true;
		}
		return false;
	}
}
