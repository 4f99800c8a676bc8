/*
 * Holds four string fields, each with a getter and setter.
 */
package cn.aldenix.taxtongapp.model;

public class FlowInfo {

    private String ddrs;
    private String dqzdjh;
    private String fzmc;
    private String pjddsj;

    public String getDdrs() {
        return ddrs;
    }

    public void setDdrs(String ddrs) {
        this.ddrs = ddrs;
    }

    public String getDqzdjh() {
        return dqzdjh;
    }

    public void setDqzdjh(String dqzdjh) {
        this.dqzdjh = dqzdjh;
    }

    /**
     * The accessors are named getFzMc and setFzMc, so the bean property is fzMc, while the field
     * is fzmc.
     */
    public String getFzMc() {
        return fzmc;
    }

    public void setFzMc(String fzmc) {
        this.fzmc = fzmc;
    }

    public String getPjddsj() {
        return pjddsj;
    }

    public void setPjddsj(String pjddsj) {
        this.pjddsj = pjddsj;
    }
}
