/*
 * Describes one station as a four-level tree: data holds station text (gasname, address, two
 * logos, gaslat/gaslng, gasinvoice, distance) and an oil list; each OilBean groups ListBean
 * entries under a name; each ListBean carries its own name, two prices, reduce_gas and a gunNos
 * list of GunNosBean int values. Every level is a plain reference that can be null, so a full walk
 * checks each one.
 */
package com.meltadex.entity;

import java.util.List;

public class Oil_Detail_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String gasname;
        private String gasaddress;
        private String gasbiglogo;
        private String gassmalllogo;
        /**
         * Coordinates are text and must be parsed before use in a map or distance calculation.
         */
        private String gaslat;
        private String gaslng;
        private String gasinvoice;
        private String distance;
        private List<OilBean> oil;

        public String getGasname() {
            return gasname;
        }

        public String getGasaddress() {
            return gasaddress;
        }

        public String getGasbiglogo() {
            return gasbiglogo;
        }

        public String getGassmalllogo() {
            return gassmalllogo;
        }

        public String getGaslat() {
            return gaslat;
        }

        public String getGaslng() {
            return gaslng;
        }

        public String getGasinvoice() {
            return gasinvoice;
        }

        public String getDistance() {
            return distance;
        }

        public List<OilBean> getOil() {
            return oil;
        }

        public static class OilBean {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * A distinct class from OilType_Bean's TypeBean.ListBean despite the same simple name,
             * so imports must pick the right nesting.
             */
            public static class ListBean {
                private String name;
                private String oilvipprice;
                /**
                 * Both prices are strings; nothing here relates reduce_gas to their difference.
                 */
                private String oilofficialprice;
                private String reduce_gas;
                private List<GunNosBean> gunNos;

                public String getName() {
                    return name;
                }

                public String getOilvipprice() {
                    return oilvipprice;
                }

                public String getOilofficialprice() {
                    return oilofficialprice;
                }

                public String getReduce_gas() {
                    return reduce_gas;
                }

                public List<GunNosBean> getGunNos() {
                    return gunNos;
                }

                public static class GunNosBean {
                    /**
                     * Primitive int, so an unfilled gunNo reads 0.
                     */
                    private int gunNo;

                    public int getGunNo() {
                        return gunNo;
                    }
                }
            }
        }
    }
}
