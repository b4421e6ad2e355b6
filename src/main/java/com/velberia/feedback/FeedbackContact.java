/*
 * Plain holder for a feedback sender's name, email, phone and remark, filled through the
 * constructor or setters and read back through getters.
 */
package com.velberia.feedback;

public class FeedbackContact {

    private String name = null;
    private String email = null;
    private String phone = null;
    private String remark = null;

    public FeedbackContact() {}

    public FeedbackContact(String name, String email, String phone, String remark) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Remark has no setter, so only the four-argument constructor sets it; after the no-argument
     * constructor it stays null.
     */
    public String getRemark() {
        return remark;
    }

}
