/*
 * Pairs each payment method's numeric code with its Chinese display label. The static
 * getPaymentMethod(int) finds the constant whose code matches and returns its label.
 */
package com.renvovan.soeasypay.business.payrecord.domain;

public enum EnumPayMentMethod {
    EASYPAY(1,"支付宝教育缴费"),
    CASH(2,"现金"),
    POS(3,"POS机"),
    BANK(4,"银行汇款转账"),
    WECHAT(5,"微信转账"),
    ALIPAY(6,"支付宝转账"),
    OTHER(7,"其它"),
    TRAIN_PAY(8,"教育培训缴费"),
    ALLIN_SCHOLL(9,"信用卡分期(免息分期)"),
    ALLIN_PERSION(10,"信用卡分期(含手续费)");

    private int code;
    private String paymentMethod;

    EnumPayMentMethod(int code, String paymentMethod) {
        this.code = code;
        this.paymentMethod = paymentMethod;
    }

    public int getCode(){
        return code;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Scans values() in order. For example, code 3 returns POS's label, while 0 or 11 matches no
     * constant and returns the label of OTHER (code 7).
     */
    public static String getPaymentMethod(int code){
        EnumPayMentMethod[] enumPayMentMethods = values();
        for (int i = 0; i < enumPayMentMethods.length; i++) {
            if(enumPayMentMethods[i].getCode() == code){
                return enumPayMentMethods[i].getPaymentMethod();
            }
        }
        return OTHER.getPaymentMethod();
    }
}
