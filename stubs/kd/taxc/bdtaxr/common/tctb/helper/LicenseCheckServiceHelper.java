package kd.taxc.bdtaxr.common.tctb.helper;

/**
 * Stand-in for the licence service. It always refuses: every organization is not licensed.
 */
public class LicenseCheckServiceHelper {
    /**
     * @return true: the organization is not licensed
     */
    public static boolean check(Long orgId, Object scope, String appNumber) {
        return true;
    }
}
