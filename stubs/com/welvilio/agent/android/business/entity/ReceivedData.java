// Stand-in for the monitoring agent's page data sent by its WebView script (outside SDK that no registry serves).
package com.welvilio.agent.android.business.entity;

import java.util.List;

/**
 * One page report of the WebView script: the page timing (PD) and its resources (RD), as Gson
 * reads them from the script's JSON.
 */
public class ReceivedData {
    private PDBean PD;
    private List<RDBean> RD;

    public PDBean getPD() {
        return PD;
    }

    public List<RDBean> getRD() {
        return RD;
    }

    public static class PDBean {
        private String url;
        private String pvid;
        private int jen;
        private int pfl;
        private long ns;
        private double fs;
        private double reqs;
        private double rsps;
        private double rspe;
        private double dcles;
        private double dclee;
        private double di;
        private double dc;
        private double dl;
        private double les;
        private double lee;
        private double ues;
        private double uee;
        private double cs;
        private double ce;
        private double dls;
        private double dle;
        private double rds;
        private double rde;
        private double scs;

        public String getUrl() {
            return url;
        }

        public String getPvid() {
            return pvid;
        }

        public int getJen() {
            return jen;
        }

        public int getPfl() {
            return pfl;
        }

        public long getNs() {
            return ns;
        }

        public double getFs() {
            return fs;
        }

        public double getReqs() {
            return reqs;
        }

        public double getRsps() {
            return rsps;
        }

        public double getRspe() {
            return rspe;
        }

        public double getDcles() {
            return dcles;
        }

        public double getDclee() {
            return dclee;
        }

        public double getDi() {
            return di;
        }

        public double getDc() {
            return dc;
        }

        public double getDl() {
            return dl;
        }

        public double getLes() {
            return les;
        }

        public double getLee() {
            return lee;
        }

        public double getUes() {
            return ues;
        }

        public double getUee() {
            return uee;
        }

        public double getCs() {
            return cs;
        }

        public double getCe() {
            return ce;
        }

        public double getDls() {
            return dls;
        }

        public double getDle() {
            return dle;
        }

        public double getRds() {
            return rds;
        }

        public double getRde() {
            return rde;
        }

        public double getScs() {
            return scs;
        }
    }

    public static class RDBean {
        private double st;
        private String rt;
        private String name;
        private double dr;
        private double fs;
        private double dls;
        private double dle;
        private double cs;
        private double ce;
        private double scs;
        private double reqs;
        private double rsps;
        private double rspe;
        private long ts;
        private long ens;
        private long des;
        private String pr;

        public double getSt() {
            return st;
        }

        public String getRt() {
            return rt;
        }

        public String getName() {
            return name;
        }

        public double getDr() {
            return dr;
        }

        public double getFs() {
            return fs;
        }

        public double getDls() {
            return dls;
        }

        public double getDle() {
            return dle;
        }

        public double getCs() {
            return cs;
        }

        public double getCe() {
            return ce;
        }

        public double getScs() {
            return scs;
        }

        public double getReqs() {
            return reqs;
        }

        public double getRsps() {
            return rsps;
        }

        public double getRspe() {
            return rspe;
        }

        public long getTs() {
            return ts;
        }

        public long getEns() {
            return ens;
        }

        public long getDes() {
            return des;
        }

        public String getPr() {
            return pr;
        }
    }
}
