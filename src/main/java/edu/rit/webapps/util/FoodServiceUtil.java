/*
 * Sends food service requests through the WebServiceHttpPost singleton and maps the returned
 * handler's elements into a FoodServiceTransactionResult, with a fixed connection-failure result
 * when there is no handler.
 */
package edu.rit.webapps.util;

import edu.rit.webapps.bean.FoodServiceTransactionResult;
import edu.rit.webapps.service.ServiceResponseHandler;
import edu.rit.webapps.service.WebServiceHttpPost;

import java.util.Map;

public class FoodServiceUtil
{

  public static FoodServiceTransactionResult getTransactionResult(
          ServiceResponseHandler srh)
  {
    FoodServiceTransactionResult result = null;
    // A null handler is read as a failed connection: the result gets transaction id "NA", failure
    // status and message, and "0" for both balances and the credit account result.
    if (srh != null)
    {
      result = new FoodServiceTransactionResult(srh.getElementValue("TRANSID"),
              srh.getElementValue("STATUS"), srh.getElementValue("STATUSCODE"),
              srh.getElementValue("MESSAGE"),
              srh.getElementValue("INITIALBALANCE"), srh
                      .getElementValue("FINALBALANCE"), srh
                      .getElementValue("CREDITACCOUNTRESULT"));
    }
    else
    {
      result = new FoodServiceTransactionResult("NA", "CONNECTION-FAILURE",
              "CONNECTION-FAILURE", "UNABLE_TO_CONNECT_TO_FOODSERVICE", "0",
              "0", "0");
    }

    return result;
  }

  public static ServiceResponseHandler makeFoodServiceCall(String sEndPoint,
          String requestXML) throws Exception
  {
    return WebServiceHttpPost.getInstance().makeWebServiceCall(sEndPoint,
            requestXML);
  }

  /**
   * Same call as the XML overload, but passes the parameter map instead of a prebuilt request
   * body; any exception from it reaches the caller.
   */
  public static ServiceResponseHandler makeFoodServiceCall(String sEndPoint,
          Map<String, String> parameterMap) throws Exception
  {
    return WebServiceHttpPost.getInstance().makeWebServiceCall(sEndPoint,
            parameterMap);
  }

}
