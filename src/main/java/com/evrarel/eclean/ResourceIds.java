/*
 * Holds five public int arrays of attribute resource ids. Together they form one unbroken
 * ascending run: B holds the two lowest ids and D the next two. A, C and E then follow in turn
 * with 14, 17 and 12 ids.
 */
package com.evrarel.eclean;

/**
 * Arrays of attribute resource ids.
 */
public final class ResourceIds {

    public static final int[] attrIdsGroupA = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};

    public static final int[] attrIdsGroupB = {2130771968, 2130771969};

    public static final int[] attrIdsGroupC = {2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991,
            2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000,
            2130772001, 2130772002};

    public static final int[] attrIdsGroupD = {2130771970, 2130771971};

    public static final int[] attrIdsGroupE = {2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008,
            2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014};

}
