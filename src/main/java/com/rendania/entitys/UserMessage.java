/*
 * Carries one user's record as a Serializable bean. Its fields are public and also exposed through
 * getters and setters, so a value written either way is seen by both routes.
 */
package com.rendania.entitys;

import java.io.Serializable;

public class UserMessage  implements Serializable {
    /**
     * id is an int that reads 0 until set; every other field is a String that stays null until
     * set.
     */
    public int id;
    public String  createTime;
    public String  smsCode;
    public String userName;
    public String  mobile;
    public String  creator;
    public String  headUri;

    public String getHeadUri() {
        return headUri;
    }

    public void setHeadUri(String headUri) {
        this.headUri = headUri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        // Includes every field in declaration order, smsCode and mobile among them; a fresh
        // instance prints id=0 and null for each String.
        return "UserMessage [id=" + id + ", createTime=" + createTime + ", smsCode=" + smsCode + ", userName="
                + userName + ", mobile=" + mobile + ", creator=" + creator + ", headUri=" + headUri + "]";
    }

}
