package com.mirino.sdk.bean;

import java.util.List;

/**
 * One page of recharge records. PayRecordFragment2 also fills DataBean from search results.
 */
public class RechargeOrderListEntity {

    public int currentPage;
    public int totalPage;
    public List<DataBean> data;

    public static class DataBean {

        public String orderNo;
        public String payTime;
        public String payType;
        public String order_amount;
        public String real_amount;
        public String payTypeText;
        public String gameName;
    }
}
