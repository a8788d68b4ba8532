/*
 * Carries the outcome of a food-service account transaction as plain strings: transaction id,
 * status, status code, message, balance before and after, and a credit-account result. It has no
 * logic of its own; values go in through the seven-argument constructor or the setters and come
 * back out through the getters.
 */
package edu.rit.webapps.bean;

public class FoodServiceTransactionResult {

  private String TransId;
  private String Status;
  private String StatusCode;
  private String Message;
  /**
   * Both balances are kept as text, so any arithmetic or comparison needs the caller to parse
   * them.
   */
  private String InitialBalance;
  private String FinalBalance;
  private String CreditAccountResult;

  public FoodServiceTransactionResult() {
  }

  /**
   * All seven arguments are Strings, so the order transaction id, status, status code, message,
   * initial balance, final balance, credit-account result is not checked by the compiler.
   */
  public FoodServiceTransactionResult( String TransId, String Status, String StatusCode, String Message, String InitialBalance, String FinalBalance, String CreditAccountResult) {
  	this.TransId = TransId;
  	this.Status = Status;
  	this.StatusCode = StatusCode;
  	this.Message = Message;
  	this.InitialBalance = InitialBalance;
  	this.FinalBalance = FinalBalance;
  	this.CreditAccountResult = CreditAccountResult;
  }
  
  public void setTransId(String TransId) {
    this.TransId = TransId;
  }

  public String getTransId() {
    return TransId;
  }
  
  public void setStatus(String Status) {
    this.Status = Status;
  }

  public String getStatus() {
    return Status;
  }
  
  public void setStatusCode(String StatusCode) {
    this.StatusCode = StatusCode;
  }
  
  public String getStatusCode() {
    return StatusCode;
  }

  public void setMessage(String Message) {
    this.Message = Message;
  }
  
  public String getMessage() {
    return Message;
  }
  
  public void setInitialBalance(String InitialBalance) {
    this.InitialBalance = InitialBalance;
  }
  
  public String getInitialBalance() {
    return InitialBalance;
  }
  
  public void setFinalBalance(String FinalBalance) {
    this.FinalBalance = FinalBalance;
  }
  
  public String getFinalBalance() {
    return FinalBalance;
  }
  
  public void setCreditAccountResult(String CreditAccountResult) {
    this.CreditAccountResult = CreditAccountResult;
  }
  
  public String getCreditAccountResult() {
    return CreditAccountResult;
  }
  
}
