/*
 * Fixed signal levels, each holding two integers set by its constructor.
 */
package app.device;

public enum SignalLevel {

    Min70( -70, 3 ) ,
    Min50( -50, 26 ) ;

    private final int dbm;
    private final int code;
    SignalLevel( int code, int dbm) {
        this.dbm = dbm;
        this.code = code;
    }
}
