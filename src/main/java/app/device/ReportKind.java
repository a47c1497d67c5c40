/*
 * Report states, each tied to a fixed long code from 0 to 4 returned by getValue.
 */
package app.device;

public enum ReportKind {
	UnkownReport(0),
	InitJustStart(1),
	InitError(2),
	InitSuccess(3),
	RunningError(4),
	;


	private long value = 0;
	
	ReportKind(long value){
		this.value = value;
	}
	
	
	public long getValue() {
		return value;
	}

	public static final String REPORT_TAG = "EnumReportKinds";

}
