package com.obnofen.api.fence;

import java.util.List;

/**
 * 围栏：POI信息和行政区
 */
public class GeoFence {
    private PoiItem mPoiItem;
    private List<DistrictItem> mDistrictItems;

    public PoiItem getPoiItem() {
        return mPoiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.mPoiItem = poiItem;
    }

    public List<DistrictItem> getDistrictItems() {
        return mDistrictItems;
    }

    public void setDistrictItems(List<DistrictItem> districtItems) {
        this.mDistrictItems = districtItems;
    }
}
