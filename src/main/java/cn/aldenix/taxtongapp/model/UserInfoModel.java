/*
 * Bundles a user's data: session keys, a profile, access and refresh token strings, a tax office
 * list, an open-status array and an auth record, each exposed only by a getter. The three nested
 * holders are non-static inner classes. Only getSessionKey guards against null; every other getter
 * may return null, except getTaxofficeList, whose list starts empty.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class UserInfoModel {
    private SessionKey sessionKey;
    private UserModel user;
    private UserCenterModel userCenter;
    private List<TaxofficeModel> taxofficeList = new ArrayList<>();
    private String[] openStatus;

    private UserAuth userAuth;

    public SessionKey getSessionKey() {
        // When the field is null, this builds a new, unattached SessionKey on every call, so
        // values set on it are lost and two calls return different objects; callers can read keys
        // without a null check but cannot store them this way.
        return sessionKey == null ? new SessionKey() : sessionKey;
    }

    public UserModel getUser() {
        return user;
    }

    public UserCenterModel getUserCenter() {
        return userCenter;
    }

    public List<TaxofficeModel> getTaxofficeList() {
        return taxofficeList;
    }

    /**
     * Returns the array itself, so writes into it change this object's state; it is null until
     * assigned.
     */
    public String[] getOpenStatus() {
        return openStatus;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    /**
     * The only nested holder with setters; both keys are null on a new instance.
     */
    public class SessionKey {
        private String cmsSessionKey;
        private String bbsSessionKey;

        public String getCmsSessionKey() {
            return cmsSessionKey;
        }

        public void setCmsSessionKey(String cmsSessionKey) {
            this.cmsSessionKey = cmsSessionKey;
        }

        public String getBbsSessionKey() {
            return bbsSessionKey;
        }

        public void setBbsSessionKey(String bbsSessionKey) {
            this.bbsSessionKey = bbsSessionKey;
        }
    }

    public class UserCenterModel {
        private String accessToken;
        private String refresh_token;
        private String signpwd;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getSignpwd() {
            return signpwd;
        }
    }

    public class UserModel {
        private String easemobId;
        private String easemobPassword;
        private String gendar;
        private String realName;
        private String avatar;
        private String email;
        private String area;
        private String phone;
        private String jid;

        public String getArea() {
            return area;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEasemobId() {
            return easemobId;
        }

        public String getEasemobPassword() {
            return easemobPassword;
        }

        public String getEmail() {
            return email;
        }

        public String getGendar() {
            return gendar;
        }

        public String getJid() {
            return jid;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }
    }
}
