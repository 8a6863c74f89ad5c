/*
 * Reduces the formation_status bit flags of a list of FlyData records to one formation code;
 * getFormationType yields only NO_FORMATION or FORMATION_101.
 */
package com.zennevio.space.util;

import com.zennevio.space.bean.FlyData;

import java.util.List;

public class FlyFormation {
    public static int NO_FORMATION = 0;
    public static int FORMATION_101 = 101;
    public static int FORMATION_102 = 102;
    public static int FORMATION_103 = 103;

    // 任一飞机的编队状态含0x0008位时返回FORMATION_101
    public static int getFormationType(List<FlyData> data){
        int type = FlyFormation.NO_FORMATION;
        for (FlyData fd : data){
            int i = fd.formation_status;
            if ((i & 0x0008) == 0x0008){
                type = FlyFormation.FORMATION_101;
                // One flagged record is enough, so the scan stops here; an empty list returns
                // NO_FORMATION.
                break;
            }
        }

        return type;
    }
}
