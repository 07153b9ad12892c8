package com.mirino.sdk.bean;

import java.util.List;

/**
 * One page of consumption records. Each row is one game's spending on one day; game_id and
 * pay_time open that day's orders in PayRecordFragment2.
 */
public class OrderListEntity {

    public int currentPage;
    public int totalPage;
    public List<DataBean> data;

    public static class DataBean {

        public String game_id;
        public String game_name;
        public String pay_time;
        public String total_money;
    }
}
