/*
 * Holds a payment processor's reply to an authorization as four strings (status, transaction id,
 * reference id, message), set through the four-argument constructor or the setters.
 * processorAcceptedPayment uses only the status.
 */
package edu.rit.webapps.bean;

public class AuthorizationResult {
	private String transId = null;
	private String referenceId = null;
	private String message = null;
	private String status = null;

	public AuthorizationResult() {
	}

	public AuthorizationResult(String status, String transId,
			String referenceId, String message) {
		this.status = status;
		this.transId = transId;
		this.referenceId = referenceId;
		this.message = message;
	}

	public String getTransId() {
		return transId;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean processorAcceptedPayment() {
		// True only when status is exactly "Y", matched case-sensitively. Status must be set
		// first, since the no-argument constructor leaves it null.
		return (this.status.equals("Y"));
	}

}
