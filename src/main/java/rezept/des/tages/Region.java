/*
 * Regions the app distinguishes; AppUtils.getRegion returns DE.
 */
package rezept.des.tages;

public enum Region {
	DE, EN_GB;
}
