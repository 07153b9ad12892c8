package com.mirino.sdk.bean;

import java.util.List;

/**
 * One page of the user's vouchers. The pages are strings here, and the voucher screens compare
 * them as strings.
 */
public class TicketsEntity {

    public String currentPage;
    public String totalPage;
    public List<DataBean> data;

    public static class DataBean {

        public String game_name;
        public String value;
        public String end_time;
        public String statusDesc;
        /**
         * "1" once the voucher has been used.
         */
        public String is_userd;
    }
}
