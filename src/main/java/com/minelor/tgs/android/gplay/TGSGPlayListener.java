package com.minelor.tgs.android.gplay;

import java.util.List;
import java.util.Map;

public interface TGSGPlayListener {

    /**
     * 初始化回调接口
     * @param code
     * @param message
     * @param data
     */
    public void onInitCallBack(int code, String message, String data);

    /**
     * 获取商品列表
     * @param code
     * @param message
     * @param productList
     * [
     *      {"product_id":"gmgc.001","title":"Tier 1","descrtion":"Buy Tier 1","i18n_price":"\u00a64,490","price_currency_code":"JPY","price":"\u00a64,490.00","iap_id":"pay_tier1","id":"1"}
     *      {"product_id":"gmgc.002","title":"Tier 2","descrtion":"Buy Tier 2","i18n_price":"\u00a64,490","price_currency_code":"JPY","price":"\u00a68,690.00","iap_id":"pay_tier2","id":"2"}
     * ]
     */
    public void onGetProductListCallBack(int code, String message, List<Map<String, String>> productList);

    public void onBuyItemCallBack(int code, String message, String data);

}
