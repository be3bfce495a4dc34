/*
 * Stand-in for the host's licence answer types.
 */
package kd.hr.hbp.bussiness.cert;

public enum HRCertPromptInfoTypeEnum {
    NORMAL, FORBIDDEN;

    public String getName() {
        return name();
    }
}
