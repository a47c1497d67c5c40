package com.obnofen.api.location;

import com.obnofen.api.fence.DPoint;
import com.loc.utils.PositionUtil;

/**
 * 坐标转换：SDK内部坐标为火星坐标(GCJ-02，即ALIYUN)，转换为from指定的坐标系
 */
public class CoordinateConverter {

    public enum CoordType {
        /** 火星坐标 GCJ-02 */
        ALIYUN,
        /** GPS坐标 WGS-84 */
        GPS
    }

    private CoordType mType;
    private DPoint mPoint;

    public CoordinateConverter from(CoordType type) {
        this.mType = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.mPoint = point;
        return this;
    }

    /**
     * 没有设置坐标点时抛出异常；坐标系为空或ALIYUN时原样返回
     */
    public DPoint convert() throws Exception {
        if (mPoint == null) {
            throw new Exception("coord is null");
        }
        if (mType == CoordType.GPS) {
            return PositionUtil.gcj_To_Gps84(mPoint.getLatitude(), mPoint.getLongitude());
        }
        return new DPoint(mPoint.getLatitude(), mPoint.getLongitude());
    }
}
