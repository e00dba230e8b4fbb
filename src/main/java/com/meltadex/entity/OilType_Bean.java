/*
 * Wraps one DataBean carrying two lists: type entries, each with a name and a list of ListBean
 * names beneath it, and brand entries pairing an int id with a name. A reader walks data, then
 * type or brand, then for types each list; every level can be null when not filled.
 */
package com.meltadex.entity;

import java.util.List;

public class OilType_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TypeBean> type;
        private List<BrandBean> brand;

        public List<TypeBean> getType() {
            return type;
        }

        public List<BrandBean> getBrand() {
            return brand;
        }

        public static class TypeBean {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }

        public static class BrandBean {
            /**
             * Primitive int, so an unfilled id reads 0.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
