package com.ralvivan.support.openapi.onu.bean;

/**
 * TR-069 state of the ONU: inform report, configuration issued by the ITMS, connection request.
 */
public class ItmsStatus {

    public enum InformState {
        NO_REPORT_GATEWAY_IS_BOOTING, NO_REPORT_NO_REMOTE_WAN_CONN, NO_REPORT_REMOTE_WAN_IS_INVALID,
        NO_REPORT_INVALID_ACS_CONFIG, NO_REPORT_ACS_RESOLVE_FAIL, NO_REPORT_WAN_DNS_IS_NULL, REPORTED_AUTH_FAIL,
        REPORTED_NO_RESPONSE, SESSION_INTERRUPT, REPORTED_SUCCESS, REPORTING, UNKNOWN_ERROR
    }

    public enum ConnReqState {
        NO_REMOTE_REQ, CONN_REQ_SUCCESS, CONN_REQ_FAIL, SESSION_INT
    }

    public enum IssueResult {
        ITMS_NOT_ISSUE_CONFIG, ITMS_IS_ISSUING_CONFIG, ITMS_ISSUED_SUCCESS, ITMS_ISSUED_FAIL
    }

    private final InformState informState;
    private final IssueResult issueResult;
    private final ConnReqState reqState;

    public ItmsStatus(InformState informState, IssueResult issueResult, ConnReqState reqState) {
        this.informState = informState;
        this.issueResult = issueResult;
        this.reqState = reqState;
    }

    public InformState getInformState() { return informState; }
    public IssueResult getIssueResult() { return issueResult; }
    public ConnReqState getReqState() { return reqState; }

    @Override
    public String toString() {
        return "ItmsStatus{informState=" + informState + ", issueResult=" + issueResult + ", reqState=" + reqState + "}";
    }
}
