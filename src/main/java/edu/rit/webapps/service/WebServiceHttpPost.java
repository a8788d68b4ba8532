package edu.rit.webapps.service;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Security;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class WebServiceHttpPost {

	/**
	 * Created eagerly when the class loads, so the parser factory is configured once and shared by
	 * every caller.
	 */
	private static final WebServiceHttpPost instance = new WebServiceHttpPost();
    private SAXParserFactory factory = null;
    /**
     * Milliseconds, so 60000 is 60 seconds; both values are read on every new connection.
     */
    private static int CONNECT_TIMEOUT = 60000;
    private static int READ_TIMEOUT = 60000;
    
    // Constructor
    private WebServiceHttpPost(){
    	// One factory serves all requests; each parse asks it for a fresh parser instead of
    	// sharing one.
    	factory = SAXParserFactory.newInstance();
    	// Do not resolve external entities in service responses
    	try {
    		// The three calls share one try, so if an earlier feature is rejected, the ones after
    		// it are not applied.
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	} catch (Exception e) { }
    }

    // Get the service singleton
    public static WebServiceHttpPost getInstance(){
    	return instance;
    }

    // Get the service singleton
    public static WebServiceHttpPost getInstance(int connect, int read){
    	// These are static, so the new values apply to every later connection made through the
    	// singleton, not only this caller's. HttpURLConnection treats 0 as no timeout and throws
    	// IllegalArgumentException for a negative value when the connection is set up.
    	CONNECT_TIMEOUT = connect;
    	READ_TIMEOUT = read;
    	return instance;
    }

    // Get service response from the remote server
    public Object getWebServiceResponseHandler(String serviceURL, Map<String, String> headerParams, String connectString, String responseHandlerClass) throws Exception{
    	InputSource xml = null; 
    	DefaultHandler responseHandler = null;

    	// Get connection & get inputstream
    	xml = getWebServiceInputSource(serviceURL, headerParams, connectString);
    	
        // A new parser per call, because a SAXParser keeps parse state and is not meant to be
        // shared across concurrent calls.
        SAXParser reader = factory.newSAXParser();        

        // The name must resolve to a DefaultHandler subclass with an accessible no-argument
        // constructor. Otherwise this throws ClassNotFoundException, InstantiationException,
        // IllegalAccessException or ClassCastException before any parsing.
        Class<?> handlerClass = Class.forName(responseHandlerClass);
        responseHandler = (DefaultHandler) handlerClass.newInstance();
        
        // Parse the XML
        reader.parse(xml, responseHandler);

    	// Returned as Object, so callers cast to the handler class they named to read its results.
    	return responseHandler;    	
    }
    
    // Get service response from the remote server
    public Object getWebServiceResponseHandler(String serviceURL, String connectString, String responseHandlerClass) throws Exception{
    	InputSource xml = null; 
    	DefaultHandler responseHandler = null;

    	// Get connection & get inputstream
    	xml = getWebServiceInputSource(serviceURL, connectString);
    	
        SAXParser reader = factory.newSAXParser();        

        Class<?> handlerClass = Class.forName(responseHandlerClass);
        responseHandler = (DefaultHandler) handlerClass.newInstance();
        
        // Parse the XML
        reader.parse(xml, responseHandler);

    	return responseHandler;    	
    }

    // Get service response from the remote server
    public Object getWebServiceResponseHandler(java.net.URLConnection connection, String responseHandlerClass) throws Exception{
    	InputSource xml = null; 
    	DefaultHandler responseHandler = null;

    	// Get connection & get inputstream
    	xml = getWebServiceInputSource(connection);
    	
        SAXParser reader = factory.newSAXParser();        

        Class<?> handlerClass = Class.forName(responseHandlerClass);
        responseHandler = (DefaultHandler) handlerClass.newInstance();
        
        // Parse the XML
        reader.parse(xml, responseHandler);

    	return responseHandler;    	
    }
    
    // Get service response from the remote server
    public Object getWebServiceResponseHandler(String serviceURL, Map<String, String> connectParams, String responseHandlerClass) throws Exception{
    	// Parameters are always URL encoded on this path.
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceResponseHandler(serviceURL, connectString, responseHandlerClass);
    }    

    // Get service response from the remote server
    public Object getWebServiceResponseHandler(String serviceURL, Map<String, String> headerParams, Map<String, String> connectParams, String responseHandlerClass) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceResponseHandler(serviceURL, headerParams, connectString, responseHandlerClass);
    }    

    // Get service response as an XML String
    public String getWebServiceXML(String serviceURL, String connectString) throws Exception{
    	InputSource source = getWebServiceInputSource(serviceURL, connectString);
    	
    	return getStringResponse(source);
    }
    
    // Get service response as an XML String
    public String getWebServiceXML(String serviceURL, Hashtable<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceXML(serviceURL, connectString);
    }
    
    // Get service response as an XML String
    public String getWebServiceXML(String serviceURL, Map<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceXML(serviceURL, connectString);
    }
    
    /**
     * headerParams must not be null. Each entry becomes a request header, and this must run before
     * the connection is opened for writing.
     */
    private void addHeaders(HttpURLConnection connection, Map<String, String> headerParams){
    	String key = null;
    	
    	Iterator<String> paramList = headerParams.keySet().iterator();
    	while (paramList.hasNext()){
    		key = paramList.next();
        	connection.setRequestProperty(key, headerParams.get(key));    		
    	}
    }
    
    // Setup the HttpURLConnection connection with all the pertinent 
    // connection data
    public HttpURLConnection getWebServiceConnection(String serviceURL, Map<String, String> headerParams, String connectString) throws Exception{
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            // Sun specific - say what SSL provider to use, if you want SSL. 
            Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
            URL url = new URL(serviceURL);

            // Uses the platform default charset. Encoded parameter strings are pure ASCII, so this
            // matters only for a raw connectString with non-ASCII text.
            byte[] data = connectString.getBytes();

            connection = (HttpURLConnection)url.openConnection();
        	// Headers, method and timeouts must all be set before getOutputStream, which opens the
        	// connection. Setting them afterwards throws IllegalStateException.
        	addHeaders(connection, headerParams);
            connection.setRequestMethod("POST");
            // Required before getOutputStream, or that call throws ProtocolException.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            // Push the parameters into the outputstream
            // to send it to the service
            os = connection.getOutputStream();
            os.write(data);
            // Closing the stream finishes the request body. The response is read later through
            // getInputStream on the returned connection.
            os.close();
            // Return the connection so the service response can be read
            return connection;

        } catch (Exception e) {
            e.printStackTrace();
            // Closes quietly so the original exception, not a close failure, is the one rethrown.
            try { if (os != null) os.close(); } catch (java.io.IOException t){ }
            throw e;
        }
    }

    // Setup the HttpURLConnection connection with all the pertinent 
    // connection data
    public HttpURLConnection getWebServiceConnection(String serviceURL, String connectString) throws Exception{
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            // Sun specific - say what SSL provider to use, if you want SSL. 
            Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
            URL url = new URL(serviceURL);

            byte[] data = connectString.getBytes();

            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            // Push the parameters into the outputstream
            // to send it to the service
            os = connection.getOutputStream();
            os.write(data);
            os.close();
            // Return the connection so the service response can be read
            return connection;

        } catch (Exception e) {
            e.printStackTrace();
            try { if (os != null) os.close(); } catch (java.io.IOException t){ }
            throw e;
        }
    }
    
    /**
     * Hashtable also implements Map, so this more specific overload is chosen for Hashtable
     * arguments. It behaves the same as the Map version.
     */
    public HttpURLConnection getWebServiceConnection(String serviceURL, Hashtable<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceConnection(serviceURL, connectString);
    }
    
    public HttpURLConnection getWebServiceConnection(String serviceURL, Map<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceConnection(serviceURL, connectString);
    }
    
    // Make a call to a remote webservice and receive the response
    public ServiceResponseHandler makeWebServiceCall(URLConnection connection) throws Exception{
    	// This parses with the fixed ServiceResponseHandler. The getWebServiceResponseHandler
    	// overloads let the caller pick the handler class instead.
    	InputSource source = getWebServiceInputSource(connection);
        return getResponse(source);    	
    }
    
    // Make a call to a remote webservice and receive the response
    public MainframeRecordResponseHandler makeWebServiceCall(String serviceURL, String connectString, String recordName, int minRecordCount) throws Exception{
    	InputSource source = getWebServiceInputSource(serviceURL, connectString);
        return getResponse(source, recordName, minRecordCount);
    }
    
    // Make a call to a remote webservice and receive the response
    public ServiceResponseHandler makeWebServiceCall(String serviceURL, String connectString) throws Exception{
    	InputSource source = getWebServiceInputSource(serviceURL, connectString);
        return getResponse(source);
    }
    
    // Make a call to a remote webservice and receive the response
    public ServiceResponseHandler makeWebServiceCall(String serviceURL, Map<String, String> headerParams, String connectString) throws Exception{
    	InputSource source = getWebServiceInputSource(serviceURL, headerParams, connectString);
        return getResponse(source);
    }
    
    // Make a call to a remote webservice and receive the response
    public ServiceResponseHandler makeWebServiceCall(String serviceURL, Hashtable<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
        return makeWebServiceCall(serviceURL, connectString);
    }
    
    // Make a call to a remote webservice and receive the response
    public ServiceResponseHandler makeWebServiceCall(String serviceURL, Map<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
        return makeWebServiceCall(serviceURL, connectString);
    }
    
    // Make a call to a remote webservice and receive the response
    public ServiceResponseHandler makeWebServiceCall(String serviceURL, Map<String, String> headerParams, Map<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
        return makeWebServiceCall(serviceURL, headerParams, connectString);
    }
    
    // Make a call to a remote webservice and receive the response
    public MainframeRecordResponseHandler makeWebServiceCall(String serviceURL, Map<String, String> connectParams, String recordName, int recordCount) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
        return makeWebServiceCall(serviceURL, connectString, recordName, recordCount);
    }
    
    // Main worker routine to read from an existing connection
    public InputSource getWebServiceInputSource(java.net.URLConnection connection) throws Exception{
        // Retrieve XML response
    	InputSource source = null;
        // If the connection is not yet connected, this connects and sends the request. An HTTP
        // error status surfaces here as an IOException.
        source = new InputSource(connection.getInputStream());
        
        return source;
    }
    
    // Main worker routine to make the actual connection
    public InputSource getWebServiceInputSource(String serviceURL, String connectString) throws Exception{
        // Setup connection
    	HttpURLConnection connection = getWebServiceConnection(serviceURL, connectString);
    	
        // Retrieve XML response
        return new InputSource(connection.getInputStream());
    }
    
    // Main worker routine to make the actual connection
    public InputSource getWebServiceInputSource(String serviceURL, Map<String, String> headerParams, String connectString) throws Exception{
        // Setup connection
    	HttpURLConnection connection = getWebServiceConnection(serviceURL, headerParams, connectString);
    	
        // Retrieve XML response
        return new InputSource(connection.getInputStream());
    }
    
    // Creates and executes the HTTP Post Request
    public InputSource getWebServiceInputSource(String serviceURL, Map<String, String> headerParams, Map<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceInputSource(serviceURL, headerParams, connectString);
    }
        		
    // Creates and executes the HTTP Post Request
    public InputSource getWebServiceInputSource(String serviceURL, Hashtable<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceInputSource(serviceURL, connectString);
    }
    
    // Creates and executes the HTTP Post Request
    public InputSource getWebServiceInputSource(String serviceURL, Map<String, String> connectParams) throws Exception{
    	String connectString = getConnectionString(connectParams, true);
    	
    	return getWebServiceInputSource(serviceURL, connectString);
    }
    
    // Convert the parameters to a connection string (not URL encoded)
    public String getConnectionString(Map<String, String> connectParams) throws Exception{
    	// Only this overload leaves parameters unencoded. Every internal call passes true.
    	return getConnectionString(connectParams, false);
    }
    
    // Convert the parameters to a connection string, optionally URL encoded
    public String getConnectionString(Map<String, String> connectParams, boolean encodeConnectionString) throws Exception{
    	StringBuffer connectString = new StringBuffer();
    	
    	String key = null;
    	String value = null;
    	boolean isFirst = true;
    	
    	// Pairs follow the map's iteration order, which is unspecified for HashMap and Hashtable.
    	// An empty map yields an empty string.
    	Iterator<String> paramList = connectParams.keySet().iterator();
    	while (paramList.hasNext()){
            key = paramList.next();
            // With encoding on, a null value makes URLEncoder throw NullPointerException. With
            // encoding off, it is appended as the text "null".
            value = connectParams.get(key);
            
            if (encodeConnectionString){
	            // Encoding is applied to keys as well as values. For example, {a="x y", b="1&2"}
	            // becomes "a=x+y&b=1%262" (or the reverse order).
	            key = URLEncoder.encode(key, "UTF-8");
	            value = URLEncoder.encode(value, "UTF-8");
            }
            
            // The first pair gets no leading "&". Each later pair is prefixed with one, so no
            // separator is left trailing.
            if (isFirst){
            	connectString.append(key).append("=").append(value);
            	isFirst = false;
            }else{
            	connectString.append("&").append(key).append("=").append(value);            	
            }
    	}

        return connectString.toString();    	
    }
    
    // Parse the HTTP response (XML)
    private MainframeRecordResponseHandler getResponse(InputSource xml, String recordName, int recordCount) throws Exception{
        
        SAXParser reader = factory.newSAXParser();        
        
        // The record name and count passed by the caller are handed to the handler unchanged.
        MainframeRecordResponseHandler responseHandler = new MainframeRecordResponseHandler(recordName, recordCount);
        
        // Parse the XML
        reader.parse(xml, responseHandler);

    	return responseHandler;    	
    }
    
    // Parse the HTTP response (XML)
    private ServiceResponseHandler getResponse(InputSource xml) throws Exception{
        
        SAXParser reader = factory.newSAXParser();        
        
        ServiceResponseHandler responseHandler = new ServiceResponseHandler();
        
        // Parse the XML
        reader.parse(xml, responseHandler);

    	return responseHandler;    	
    }

    // Parse the HTTP response (XML)
    private String getStringResponse(InputSource xml) throws Exception{
        
        SAXParser reader = factory.newSAXParser();        
        
        StringResponseHandler responseHandler = new StringResponseHandler();
        
        // Parse the XML
        reader.parse(xml, responseHandler);

    	// Returns the handler's accumulated text rather than the handler itself.
    	return responseHandler.getXML();    	
    }
}
