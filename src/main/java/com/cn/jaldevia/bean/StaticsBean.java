package com.cn.jaldevia.bean;

import java.util.List;

/**
 * The income statistics: one tab per log type with its name, total (TabTip) and the LogType
 * value it lists.
 */
public class StaticsBean {
    private String err;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> List;

        public List<ListBean> getList() {
            return List;
        }

        public static class ListBean {
            private String TabName;
            private String TabTip;
            /**
             * The LogType value this tab lists.
             */
            private int TabValue;
            private int TabIndex;

            public String getTabName() {
                return TabName;
            }

            public String getTabTip() {
                return TabTip;
            }

            public int getTabValue() {
                return TabValue;
            }

            public int getTabIndex() {
                return TabIndex;
            }
        }
    }
}
