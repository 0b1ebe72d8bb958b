package com.obdetix.sdk.module.dataresult;

import android.text.TextUtils;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory account state for the current session. The setters for uid, passportId, token and
 * accountType also push the value into GameAccount, keeping both in step.
 */
public final class KingSoftAccountData {
	private static KingSoftAccountData ksAccountData = null;

	private final String TAG = KingSoftAccountData.class.getSimpleName();

	/**
	 * 游戏账号相关信息
	 * 
	 */
	private String uid = null;
	private String passportId = null;
	private String passportToken = null;

	/**
     * 第三方授权token
     * 
     */
    private String tpToken = null;

    /**
     * 关联帐号信息
     * 
     */
    private String tpNickName = null;

    private String tpAccountId = null;

	/**
	 * 试玩编号
	 * 
	 */
	private String expId;

	/**
	 * 账号类型
	 * 
	 */
	private int accountType = -1;

	/**
	 * 模拟登录标识
	 * 
	 */
	@SuppressWarnings("unused")
	private int count = 0;

	/**
	 * Clears only the nickname, linked account id and expId; tpToken, binding flags and
	 * verification flags are kept.
	 */
	public void clearOAuth() {
		tpNickName = null;
		tpAccountId = null;
		expId = null;
	}

	/**
	 * getter method
	 * 
	 * @return the tpNickName
	 */
	public String getTpNickName() {
		return tpNickName;
	}

	/**
	 * setter method
	 * 
	 * @param tpNickName
	 *            the tpNickName to set
	 */
	public void setTpNickName(String tpNickName) {
		this.tpNickName = tpNickName;
	}

	/**
	 * getter method
	 * 
	 * @return the tpAccountId
	 */
	public String getTpAccountId() {
		return tpAccountId;
	}

	/**
	 * setter method
	 * 
	 * @param tpAccountId
	 *            the tpAccountId to set
	 */
	public void setTpAccountId(String tpAccountId) {
		this.tpAccountId = tpAccountId;
	}

	/**
	 * 用户是否需要认证
	 */
	private boolean needVerifyIdCard = true;

	/**
	 * 用户是否需要成年人认证
	 */

	private boolean forcedVerifyIdCard = false;

	/**
	 * 用户实名认证结果
	 */

	private String certification;

	private String bindingPassportId;
	private String bingdingPwd;

	private boolean canTouristPay = false;

	private boolean isBindPhone = false;

	private boolean isBindEmail = false;

	public String fuzzyMobile;

	public boolean isNeedVerifyIdCard() {
		return needVerifyIdCard;
	}

	/**
	 * setter method
	 * 
	 * @param needVerifyIdCard
	 *            the needVerifyIdCard to set
	 */

	public void setNeedVerifyIdCard(boolean needVerifyIdCard) {
		this.needVerifyIdCard = needVerifyIdCard;
	}

	/**
	 * getter method
	 * 
	 * @return the forcedVerifyIdCard
	 */

	public boolean isForcedVerifyIdCard() {
		return forcedVerifyIdCard;
	}

	/**
	 * setter method
	 * 
	 * @param forcedVerifyIdCard
	 *            the forcedVerifyIdCard to set
	 */

	public void setForcedVerifyIdCard(boolean forcedVerifyIdCard) {
		this.forcedVerifyIdCard = forcedVerifyIdCard;
	}

	/**
	 * setter method
	 * 
	 * @param certification
	 *            the certification to set
	 */

	public void setCertification(String certification) {
		this.certification = certification;
	}

	/**
	 * getter method
	 * 
	 * @return the certification
	 */

	public String getCertification() {
		return certification;
	}

	/**
	 * getter method
	 * 
	 * @return the canTouristPay
	 */

	public boolean isCanTouristPay() {
		return canTouristPay;
	}

	/**
	 * setter method
	 * 
	 * @param canTouristPay
	 *            the canTouristPay to set
	 */

	public void setCanTouristPay(boolean canTouristPay) {
		this.canTouristPay = canTouristPay;
	}

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static KingSoftAccountData getInstance() {
		// Lazily created on first use, with no locking.
		if (ksAccountData == null)
			ksAccountData = new KingSoftAccountData();
		return ksAccountData;
	}

	/**
	 * getter method
	 * 
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * setter method
	 * 
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		// GameAccount is updated first, then the local field; passportId and token follow the same
		// order.
		GameAccount.getInstance().setUid(uid);
		this.uid = uid;
	}

	/**
	 * getter method
	 * 
	 * @return the passportId
	 */
	public String getPassportId() {
		return passportId;
	}

	/**
	 * setter method
	 * 
	 * @param passportId
	 *            the passportId to set
	 */
	public void setPassportId(String passportId) {
		GameAccount.getInstance().setPassportId(passportId);
		this.passportId = passportId;
	}

	/**
	 * getter method
	 * 
	 * @return the passportToken
	 */
	public String getPassportToken() {
		return passportToken;
	}

	/**
	 * @param id
	 */
	public void setBindingPassportId(String id) {
		this.bindingPassportId = id;
	}

	/**
	 * @param pwd
	 */
	public void setBindingPassportpwd(String pwd) {
		this.bingdingPwd = pwd;
	}

	public String getBindingPassportId() {
		return bindingPassportId;
	}

	public String getBindingPassportpwd() {
		return bingdingPwd;
	}

	/**
	 * setter method
	 * 
	 * @param passportToken
	 *            the passportToken to set
	 */
	public void setPassportToken(String passportToken) {
		GameAccount.getInstance().setToken(passportToken);
		this.passportToken = passportToken;
	}

	/**
	 * setter method
	 * 
	 * @param accountType
	 *            the accountType to set
	 */
	public void setAccountType(int accountType) {
		this.accountType = accountType;
		GameAccount.getInstance().setAccoutType(accountType);
	}

	/**
	 * getter method
	 * 
	 * @return the accountType
	 */
	public int getAccountType() {
		return accountType;
	}

	/**
	 * getter method
	 * 
	 * @return the expId
	 */
	public String getExpId() {
		return expId;
	}

	/**
	 * setter method
	 * 
	 * @param expId
	 *            the expId to set
	 */
	public void setExpId(String expId) {
		this.expId = expId;
	}

	/**
	 * 设置用户手机号
	 */
	public void setFuzzyMobile(String fuzzyMobile) {
		this.fuzzyMobile = fuzzyMobile;
	}

	public String getFuzzyMobile() {
		return fuzzyMobile;
	}

	/**
	 * setSuccessPassport:(设置记住用户信息). <br/>
	 * 
	 * @param passportId
	 * @param passportToken
	 * @param uid
	 */
	public void setSuccessPassport(String passportId, String passportToken, String uid) {
		// Token and uid are stored even when passportId is empty; the account history is written
		// only when a passportId is present.
		setPassportToken(passportToken);
		SdkPreference.setUid(uid);

		setUid(uid);

		// 有passportId时，写入账号历史记录
		if (!TextUtils.isEmpty(passportId)) {
			// Lowercased, so "Abc" and "abc" share one history entry and one in-memory passportId.
			String lowerPassportId = passportId.toLowerCase();
			setPassportId(lowerPassportId);

			try {
				// History is a JSON array of two strings. The first maps passportId to
				// "token:uid", the second maps passportId to its last-login millis, e.g.
				// ["{\"abc\":\"t1:42\"}","{\"abc\":1000}"].
				String history = SdkPreference.getAccountHistory();
				JSONObject value = null;
				JSONObject timestanp = null;
				if (!TextUtils.isEmpty(history)) {
					JSONArray historyArray = new JSONArray(history);
					value = new JSONObject(historyArray.getString(0));
					timestanp = new JSONObject(historyArray.getString(1));
				} else {
					value = new JSONObject();
					timestanp = new JSONObject();
				}

				// put replaces an existing key, so logging in again refreshes the token and time
				// instead of adding a duplicate.
				value.put(lowerPassportId, passportToken + ":" + uid);
				timestanp.put(lowerPassportId, System.currentTimeMillis());

				JSONArray accounts = new JSONArray();
				accounts.put(value.toString());
				accounts.put(timestanp.toString());

				SdkPreference.setAccountHistory(accounts.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * getter method
	 * 
	 * @return the isBindPhone
	 */
	public boolean isBindPhone() {
		return isBindPhone;
	}

	/**
	 * setter method
	 * 
	 * @param isBindPhone
	 *            the isBindPhone to set
	 */
	public void setBindPhone(boolean isBindPhone) {
		this.isBindPhone = isBindPhone;
	}

	/**
	 * getter method
	 * 
	 * @return the isBindEmai
	 */
	public boolean isBindEmai() {
		// isBindEmai/setBindEmai and isBindEmail/setBindEmail read and write the same field.
		return isBindEmail;
	}

	/**
	 * setter method
	 * 
	 * @param isBindEmai
	 *            the isBindEmai to set
	 */
	public void setBindEmai(boolean isBindEmai) {
		this.isBindEmail = isBindEmai;
	}

	public String getTpToken() {
		return tpToken;
	}

	/**
	 * @param tpToken
	 */
	public void setTpToken(String tpToken) {
		this.tpToken = tpToken;
	}

	/**
	 * getter method
	 * 
	 * @return the isBindEmail
	 */
	public boolean isBindEmail() {
		return isBindEmail;
	}

	/**
	 * setter method
	 * 
	 * @param isBindEmail
	 *            the isBindEmail to set
	 */
	public void setBindEmail(boolean isBindEmail) {
		this.isBindEmail = isBindEmail;
	}

	/**
	 * clearAccountSession:(清楚登录session). <br/>
	 */
	public final void clearAccountSession() {
		// Clears identity and phone data only; email binding, accountType, expId and the
		// verification flags remain.
		uid = null;
		passportId = null;
		passportToken = null;
		isBindPhone = false;
		fuzzyMobile = null;

	}

	/**
	 * @return
	 */
	public final HashMap<String, String> getUserInfo() {
		// Returns an empty map when there is no uid; otherwise it has exactly "uid", "passportId"
		// and "token", and the last two may be null.
		HashMap<String, String> result = new HashMap<String, String>();

		if (!TextUtils.isEmpty(getUid())) {
			result.put("uid", uid);
			result.put("passportId", passportId);
			result.put("token", passportToken);
		}

		return result;
	}
}
