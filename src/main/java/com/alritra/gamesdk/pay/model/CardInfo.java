/*
 * Plain holder for a prepaid card's account, password and amount strings.
 */
package com.alritra.gamesdk.pay.model;

/**
 * 充值卡
 */
public class CardInfo {
    public String account;
    public String password;
    public String amount;
}
