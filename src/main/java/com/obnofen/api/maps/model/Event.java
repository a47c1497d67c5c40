/*
 * Immutable map event made of a name, info text, coordinate, id and icon type code. Two events are
 * equal when all five fields match, and hashCode covers the same fields, so the two must change
 * together. Parcelable support lets an event be written to and rebuilt from an Android Parcel.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.obnofen.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {
    /**
     * Codes stored in icon_type are not ordered by meaning: the 100, 110 and 120 km speed limits
     * are 11 to 13, while 10 to 90 km are 19 to 27.
     */
    public static final int ICON_TYPE_NONE = 0;
    public static final int ICON_TYPE_CONSTRUCTION = 1;
    public static final int ICON_TYPE_NO_PASS = 2;
    public static final int ICON_TYPE_TRAFFIC_ACCIDENT = 3;
    public static final int ICON_TYPE_NO_LEFT = 4;
    public static final int ICON_TYPE_NO_RIGHT = 5;
    public static final int ICON_TYPE_NO_AHEAD = 6;
    public static final int ICON_TYPE_NO_UTURN = 7;
    public static final int ICON_TYPE_NO_LEFT_AND_RIGHT = 8;
    public static final int ICON_TYPE_NO_AHEAD_AND_LEFT = 9;
    public static final int ICON_TYPE_RAIN_AND_SNOW = 10;
    public static final int ICON_TYPE_SPEED_LIMIT_100KM = 11;
    public static final int ICON_TYPE_SPEED_LIMIT_110KM = 12;
    public static final int ICON_TYPE_SPEED_LIMIT_120KM = 13;
    public static final int ICON_TYPE_ONE_WAY = 14;
    public static final int ICON_TYPE_TWO_WAY = 15;
    public static final int ICON_TYPE_HEIGHT_LIMIT = 16;
    public static final int ICON_TYPE_WEIGHT_LIMIT = 17;
    public static final int ICON_TYPE_NO_AHEAD_RIGHT = 18;
    public static final int ICON_TYPE_SPEED_LIMIT_10KM = 19;
    public static final int ICON_TYPE_SPEED_LIMIT_20KM = 20;

    public static final int ICON_TYPE_SPEED_LIMIT_30KM = 21;
    public static final int ICON_TYPE_SPEED_LIMIT_40KM = 22;
    public static final int ICON_TYPE_SPEED_LIMIT_50KM = 23;
    public static final int ICON_TYPE_SPEED_LIMIT_60KM = 24;
    public static final int ICON_TYPE_SPEED_LIMIT_70KM = 25;
    public static final int ICON_TYPE_SPEED_LIMIT_80KM = 26;
    public static final int ICON_TYPE_SPEED_LIMIT_90KM = 27;



    public final String name;

    public final String info;

    public final LatLng coordinate;

    public final String eventid;

    /**
     * Stored as given by the constructor; nothing ties the value to the ICON_TYPE constants.
     */
    public final int icon_type;
    public Event(String name, String info, LatLng coordinate, String eventid, int icon_type) {
        this.name = name;
        this.info = info;
        this.coordinate = coordinate;
        this.eventid = eventid;
        this.icon_type=icon_type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields hash as 0, which matches equals treating two null fields as equal.
        result = prime * result + ((coordinate == null) ? 0 : coordinate.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((info == null) ? 0 : info.hashCode());
        result = prime * result + ((eventid == null) ? 0 : eventid.hashCode());
        // icon_type is added directly, so events differing only in icon type differ in hash by
        // exactly that difference.
        result = prime * result + icon_type;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so an instance of a subclass never equals a plain Event.
        if (getClass() != obj.getClass())
            return false;
        Event other = (Event) obj;
        if (coordinate == null) {
            if (other.coordinate != null)
                return false;
        } else if (!coordinate.equals(other.coordinate))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (info == null) {
            if (other.info != null)
                return false;
        } else if (!info.equals(other.info))
            return false;
        if (eventid == null) {
            if (other.eventid != null)
                return false;
        } else if (!eventid.equals(other.eventid))
            return false;
        if(icon_type!=other.icon_type){
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        // Uses %s for the coordinate, so the LatLng's own toString is embedded in the output.
        return String.format("{name=%s,info=%s,coordinate=%s,eventid=%s,icontype:%d}",name,info,coordinate,eventid,icon_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(info);
        // The coordinate is written as a nested Parcelable with the same flags, and
        // createFromParcel reads it back with LatLng's class loader.
        dest.writeParcelable(coordinate, flags);
        dest.writeString(eventid);
        dest.writeInt(icon_type);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            String name = source.readString();
            String info = source.readString();
            // Reads must follow the exact write order of name, info, coordinate, eventid and
            // icon_type; a change on one side must be mirrored on the other.
            LatLng coordinate = source.readParcelable(LatLng.class.getClassLoader());
            String eventid = source.readString();
            int icon_type = source.readInt();
            return new Event(name, info,coordinate,eventid,icon_type);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
