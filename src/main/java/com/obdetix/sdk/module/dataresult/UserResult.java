/*
 * Parses the account part of a server response and copies it to three places: this object's
 * fields, the KingSoftAccountData singleton, and a local database row built as an AccountInfo.
 * fromJSON runs the base parse first and then branches on the return code. With code 1 it copies
 * optional flags and ids, sets the token (which also saves the SdkPreference auth token), records
 * the passport through setSuccessPassport, and replaces any database row with the same account
 * name. ConfigResult and its subclasses extend fromJSON by calling this version first.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResult extends BaseResult {

      private boolean hasBindedPhone;
      private boolean canTouristPay;
      private String passportId;
      private String expId;
      private String token;
      private String uid;
      private int accountType;
      private boolean needVerifyIdCard;
      private boolean forcedVerifyIdCard;

      /**
       * Used for the guest account-name string resource and to open DBManager in fromJSON.
       */
      private Context mContext;

      public boolean isHasBindedPhone() {
          return hasBindedPhone;
      }

      public boolean isHasBindedEmail() {
          return hasBindedEmail;
      }

      public void setHasBindedPhone(boolean hasBindedPhone) {
          this.hasBindedPhone = hasBindedPhone;
      }

      public void setHasBindedEmail(boolean hasBindedEmail) {
          this.hasBindedEmail = hasBindedEmail;
      }

      private boolean hasBindedEmail;

      public boolean isCanTouristPay() {
          return canTouristPay;
      }

      public void setCanTouristPay(boolean canTouristPay) {
          this.canTouristPay = canTouristPay;
      }

      public String getPassportId() {
          return passportId;
      }

      public void setPassportId(String passportId) {
          this.passportId = passportId;
      }

      public String getToken() {
          return token;
      }

      public void setToken(String token) {
          // Every token set here is also saved as the SdkPreference auth token, which
          // KingSoftAccount.isLogin tests, so a successful parse already counts as logged in.
          SdkPreference.setAuthToken(token);
          this.token = token;
      }

      public String getUid() {
          return uid;
      }

      public void setUid(String uid) {
          this.uid = uid;
      }

      public int getAccountType() {
          return accountType;
      }

      public void setAccountType(int accountType) {
          this.accountType = accountType;
      }

      public boolean isNeedVerifyIdCard() {
          return needVerifyIdCard;
      }

      public void setNeedVerifyIdCard(boolean needVerifyIdCard) {
          this.needVerifyIdCard = needVerifyIdCard;
      }

      public boolean isForcedVerifyIdCard() {
          return forcedVerifyIdCard;
      }

      public void setForcedVerifyIdCard(boolean forcedVerifyIdCard) {
          this.forcedVerifyIdCard = forcedVerifyIdCard;
      }

      public String getExpId() {
          return expId;
      }

      public void setExpId(String expId) {
          this.expId = expId;
      }

      /**
       * creates real instance.
       */
      public UserResult(Context context) {
          mContext = context;
      }

      /**
       * getter method
       * 
       * @return the fuzzyMobile
       */
      public String getFuzzyMobile() {
          return fuzzyMobile;
      }

      /**
       * setter method
       * 
       * @param fuzzyMobile
       *            the fuzzyMobile to set
       */
      public void setFuzzyMobile(String fuzzyMobile) {
          this.fuzzyMobile = fuzzyMobile;
      }

      private String fuzzyMobile;

      @Override
      public void fromJSON(String json) {
          // The base parse must run first, because the return code tested next comes from it.
          super.fromJSON(json);
          if (getReturnCode() == 1) {
              try {
                  JSONObject jsonObject = new JSONObject(json);

                  // 是否有绑定手机号，直接写入用户的session域
                  if (jsonObject.has("hasBindedPhone")) {
                      // Each optional key is copied both here and to the KingSoftAccountData
                      // singleton. When a key is absent, the singleton keeps its earlier value,
                      // which may belong to a previous account unless clearAccountSession reset
                      // it.
                      setHasBindedPhone(jsonObject.getBoolean("hasBindedPhone"));

                      KingSoftAccountData.getInstance().setBindPhone(
                              jsonObject.getBoolean("hasBindedPhone"));
                  }
                  if (jsonObject.has("hasBindedEmail")) {
                      // 邮箱
                      setHasBindedEmail(jsonObject.getBoolean("hasBindedEmail"));

                      KingSoftAccountData.getInstance().setBindEmail(
                              jsonObject.getBoolean("hasBindedEmail"));
                  }

                  if (jsonObject.has("expId")) {
                      KingSoftAccountData.getInstance().setExpId(
                              jsonObject.getString("expId"));
                      setExpId(jsonObject.getString("expId"));
                  }

                  if (jsonObject.has("fuzzyMobile")) {
                      setFuzzyMobile(jsonObject.getString("fuzzyMobile"));

                      KingSoftAccountData.getInstance().setFuzzyMobile(
                              jsonObject.getString("fuzzyMobile"));
                  }

                  // The token key is required: if it is missing, getString throws JSONException
                  // and control jumps to the outer catch. That skips passportId, uid,
                  // setSuccessPassport and the database row, while the flags copied above stay
                  // set.
                  setToken(jsonObject.getString("token"));

                  if (jsonObject.has("passportId")) {
                      setPassportId(jsonObject.getString("passportId"));
                  }

                  if (jsonObject.has("accountType")) {
                      // The value is read as a string and then parsed, so both 3 and "3" give 3. A
                      // non-numeric value throws NumberFormatException, which the JSONException
                      // catch does not handle, so it reaches the caller.
                      setAccountType(Integer.parseInt(jsonObject
                              .getString("accountType")));
                  }

                  if (jsonObject.has("uid")) {
                      setUid(jsonObject.getString("uid"));
                  }

                  // The verification flags go to this object, which the DB record below stores, and
                  // to KingSoftAccountData.
                  if (jsonObject.has("needVerifyIdCard")) {
                      boolean needVerifyIdCard = jsonObject
                              .getBoolean("needVerifyIdCard");
                      setNeedVerifyIdCard(needVerifyIdCard);
                      KingSoftAccountData.getInstance().setNeedVerifyIdCard(
                              needVerifyIdCard);
                  }

                  if (jsonObject.has("forcedVerifyIdCard")) {
                      boolean forcedVerifyIdCard = jsonObject
                              .getBoolean("forcedVerifyIdCard");
                      setForcedVerifyIdCard(forcedVerifyIdCard);
                      KingSoftAccountData.getInstance().setForcedVerifyIdCard(
                              forcedVerifyIdCard);
                  }

                  // certification and canTouristPay go only to KingSoftAccountData; parsing never
                  // sets this object's canTouristPay field.
                  if (jsonObject.has("certification")) {
                      String certification = jsonObject
                              .getString("certification");
                      KingSoftAccountData.getInstance().setCertification(
                              certification);
                  }

                  if (jsonObject.has("canTouristPay")) {
                      boolean canTouristPay = jsonObject
                              .getBoolean("canTouristPay");
                      KingSoftAccountData.getInstance().setCanTouristPay(
                              canTouristPay);
                  }

                  // setSuccessPassport lower-cases the passport id for the singleton and the
                  // account history, so "Player1" is stored there as "player1" while getPassportId
                  // here still returns "Player1". With no passportId in the response, no history
                  // entry is written.
                  KingSoftAccountData.getInstance().setSuccessPassport(
                          getPassportId(), getToken(), getUid());

                  // If the response had no accountType, the int field is still 0, and that 0
                  // replaces the singleton's value.
                  KingSoftAccountData.getInstance().setAccountType(
                          getAccountType());

                  // save to local db
                  AccountInfo info = new AccountInfo();
                  info.setAccountType(getAccountType());
                  String tempAccountName = "";

                  // Type 3 accounts are named by formatting the "ks_try_login" string resource
                  // with expId. Any other type uses the passport id, which is null if the response
                  // omitted it.
                  if (getAccountType() == 3) {
                      // 游客模式
                      tempAccountName = String.format(
                              mContext.getString(RUtil.getString(mContext,
                                      "ks_try_login")), getExpId());
                  } else {
                      tempAccountName = getPassportId();
                  }
                  info.setAccountName(tempAccountName);
                  info.setToken(getToken());
                  // AccountInfo takes the flags as text, so they are stored as "true" or "false".
                  info.setHasBindedPhone(String.valueOf(isHasBindedPhone()));
                  info.setForcedVerifyIdCard(String
                          .valueOf(isForcedVerifyIdCard()));
                  info.setNeedVerifyIdCard(String
                          .valueOf(isNeedVerifyIdCard()));

                  try {
                      // Database exceptions are swallowed, so a failure here does not undo the
                      // memory and preference updates already made.
                      DBManager manager = DBManager.getInstance(mContext);
                      // Deleting any row with the same name before inserting keeps one row per
                      // account name, so a later login replaces the old token and flags.
                      if (manager.hasAccount(tempAccountName)) {
                          manager.delete(tempAccountName);
                      }
                      // insert into local db
                      manager.insert(info);
                  } catch (Exception e) {
                      // database errors are ignored
                  }

              } catch (JSONException e) {
                  e.printStackTrace();
              }
          } else {
              // On any other return code, only passportId is taken. Token, uid and the flags keep
              // their previous values, and nothing reaches the singleton or the database.
              try {
                  JSONObject jsonObject = new JSONObject(json);

                  if (jsonObject.has("passportId")) {
                      setPassportId(jsonObject.getString("passportId"));
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      }

      @Override
      public String toJSON() {
          JSONObject object = new JSONObject();
          try {
              object.put("code", getReturnCode());

              // Android's JSONObject.put removes the key when the value is null, so fields never
              // filled by a successful parse are left out rather than written as null.
              object.put("passportId", getPassportId());
              object.put("token", getToken());
              object.put("uid", getUid());
          } catch (JSONException e) {
              e.printStackTrace();
          }
          return object.toString();
      }

}
