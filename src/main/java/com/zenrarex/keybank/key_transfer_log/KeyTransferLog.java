/*
 * Plain data holder for one key transfer record, with a getter and setter per field and no logic
 * of its own; KeyTransferAdapter reads it to fill each card and to match filter queries.
 */
package com.zenrarex.keybank.key_transfer_log;

public class KeyTransferLog {
    /**
     * An Id left unset stays 0, which the adapter treats as the pending state with a visible sync
     * button; KeyQty is shown as plain text.
     */
    int Id,KeyQty;
    /**
     * OrderNo and ToDlrCode are lowercased by the adapter's filter, so they need to be non-null
     * once a search is typed; InDate is parsed as "yyyy-MM-dd HH:mm:ss" for display.
     */
    String OrderNo,FrDlrCode,ToDlrCode,KeyNos,InDate,KeyEdn,mobile,email,city
            ,comment,contactPerson,firmname;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getKeyQty() {
        return KeyQty;
    }

    public void setKeyQty(int keyQty) {
        KeyQty = keyQty;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getFrDlrCode() {
        return FrDlrCode;
    }

    public void setFrDlrCode(String frDlrCode) {
        FrDlrCode = frDlrCode;
    }

    public String getToDlrCode() {
        return ToDlrCode;
    }

    public void setToDlrCode(String toDlrCode) {
        ToDlrCode = toDlrCode;
    }

    public String getKeyNos() {
        return KeyNos;
    }

    public void setKeyNos(String keyNos) {
        KeyNos = keyNos;
    }

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String inDate) {
        InDate = inDate;
    }

    public String getKeyEdn() {
        return KeyEdn;
    }

    public void setKeyEdn(String keyEdn) {
        KeyEdn = keyEdn;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getFirmname() {
        return firmname;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }
}
