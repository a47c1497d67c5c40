/*
 * Transceiver kinds, each with an int code; Other uses -1, outside the codes of the other three
 * kinds.
 */
package app.transceiver.model;

/* *
* @Description: 收发器类型
*/
public enum TransceiverType {
    /**
     * SFF
     */
    SFF(0x00),
    /**
     * SFP
     */
    SFP(0x01),
    /**
     * BOSA
     */
    BOSA(0x0a),
    /**
     * 其他
     */
    Other(-1);


    public final int code;

    TransceiverType(int code) {
        this.code = code;
    }
}
