package com.mirino.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's gift bags. The pages are ints here, unlike TicketsEntity.
 */
public class GiftListEntity {

    public int currentPage;
    public int totalPage;
    public List<DataBean> data;

    /**
     * Passed to GiftBagDetailFragment through its arguments, so it stays Serializable.
     */
    public static class DataBean implements Serializable {

        public String id;
        public String app_icon;
        public String game_name;
        public String app_type;
        public String app_desp;
        public String name;
        public String lq_time;
    }
}
