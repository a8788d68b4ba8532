package edu.rit.webapps.security.encryption;

import edu.rit.webapps.logging.ContextLogger;
import edu.rit.webapps.logging.context.GenericLogContext;
import edu.rit.webapps.util.DataValidator;
import edu.rit.webapps.util.HttpUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A <code>HashUtil</code> is a class responsible for generating cryptographically
 * strong hash codes using a secret key and confirming whether it matches a given
 * string.
 */
public class HashUtil {

	/**
	 * The ContextLogger this class will use to log log entries.
	 */
	protected static ContextLogger logger = new ContextLogger(HashUtil.class);


	/**
	 * The hash generator used to create hash codes.
	 */
	private HashGenerator hashGenerator;

	/**
	 * The hash key used in the hash code algorithm.
	 */
	private String hashKey;
	
	/**
	 * Instantiates a new HashUtil object with the given secret key.
	 * @param initHashKey The secret key used in the hash code generation
	 * @param initHashGenerator The generator used to create the hash code
	 */
	public HashUtil(String initHashKey, HashGenerator initHashGenerator) {
		hashGenerator = initHashGenerator;
		hashKey = initHashKey;
	}
	
	/**
	 * Instantiates a new HashUtil object with the given salt.
	 * @param initHashKey The salt string used with the raw string when
	 * generating hash codes.
	 */
	public HashUtil(String initHashKey) {
		// Without an explicit generator, hashes come from MD5HashGenerator, which digests the
		// message followed by the key.
		this(initHashKey, new MD5HashGenerator());
	}

	/**
	 * Generates a hash code for the <code>rawString</code> string.
	 * @param rawString The raw string to hash
	 * @return The generated hash
	 */
	public String getHash(String rawString) {
		return hashGenerator.createHash(rawString, hashKey);
	}


	/**
	 * Takes the <code>valueMap</code> map and returns a hash code for all of
	 * the values that have key names contained in <code>valueKeys</code>.
	 * @param valueMap The map of values
	 * @param valueKeys The collection of keys to determine if the value
	 * should be hashed
	 * @return The hash
	 */
	public String getHash(Map<?, ?> valueMap, Collection<String> valueKeys) {

		// Only values are gathered, never their keys. Values whose key is not in valueKeys, and
		// null values, are left out. If nothing matches, the result is the hash of an empty
		// message.
		Collection<String> values = new Vector<String>();
		for(Map.Entry<?, ?> entry : valueMap.entrySet()) {
			if(valueKeys.contains(entry.getKey())) {
				Object value = entry.getValue();
				if(value != null) {
					values.add(value.toString());
				}
			}
		}
		// Map iteration order does not matter here because the collection overload sorts before
		// joining.
		return getHash(values);
	}

	/**
	 * Takes the given <code>values</code> collection, sorts it and concats all of 
	 * the values toString representations together. It then hashes the
	 * resulting value.
	 * @param values The collection of values to hash
	 * @return The computed hash
	 */
	public String getHash(Collection<?> values) {
		StringBuilder parameterString = new StringBuilder();
		// Sorting a copy leaves the caller's collection untouched and makes the hash independent
		// of input order. Elements must be mutually comparable, or the sort throws
		// ClassCastException.
		List sortedValues = new Vector(values);
		Collections.sort(sortedValues);
		// Values are joined with no separator. "b", "a", "c" become "abc", and {"ab", "c"} gives
		// the same "abc" as {"a", "bc"}.
		for(Object value : sortedValues) {
			if(value != null) {
				parameterString.append(value.toString());
			}
		} 
		return getHash(parameterString.toString());
	}

	/**
	 * Hashes the combined values of the paramters passed in the assoicated
	 * <code>request</code> that exist in the <code>parameters</code> 
	 * collection.
	 * @param request The associated HttpServletRequest
	 * @param parameters The parameters to hash in the request
	 * @return The hash of the parameters
	 */
	public String getHash(HttpServletRequest request, Collection<String> parameters) {
		Map<String, String> parameterMap = HttpUtil.getParameterMap(request);
		// Names in parameters that the request lacks are simply not matched, so only values that
		// are present are hashed.
		return getHash(parameterMap, parameters);
	}


	/**
	 * Generates a hash code for the values passed in the given <code>request</code>
	 * HttpServletRequest object.
	 * @param request The Http Request
	 * @return The generated hash
	 */
	public String getHash(HttpServletRequest request) {
		Map<String, String> parameterMap = HttpUtil.getParameterMap(request);
		// Every parameter value goes in, including a hash parameter if the request carries one.
		// The hash-parameter form of matchHash excludes it by name instead.
		return getHash(parameterMap.values());
	}

	/**
	 * Helper method for comparing the two strings.
	 * @param givenHash The first hash
	 * @param newHash The new hash
	 * @return If the two hashes are the same
	 */
	protected boolean compareHashStrings(String givenHash, String newHash) {
		// Stays false unless both hashes pass the DataValidator.isEmpty check, so two empty hashes
		// never count as a match.
		boolean hashMatch = false;
		if(!DataValidator.isEmpty(givenHash) && !DataValidator.isEmpty(newHash)) {
			hashMatch = givenHash.equals(newHash);
		}
		// Both hashes are written to the debug log on every comparison.
		GenericLogContext compareContext = new GenericLogContext("comparison");
		compareContext.addField("givenHash", givenHash);
		compareContext.addField("newHash", newHash);
		compareContext.addField("results", hashMatch);
		logger.debug(compareContext);
		return hashMatch;
	}


	/**
	 * Generates a hash for the <code>rawString</code> then compares
	 * it to the <code>hashString</code>.
	 * @param hashString The string to confirm
	 * @param rawString The string representing the hash
	 * @return If the <code>hashString</code> matches the hash generated
	 * rawString
	 */
	public boolean matchHash(String hashString, String rawString) {
		// The second argument is hashed, and the first is the expected hash it is compared
		// against.
		return compareHashStrings(hashString, getHash(rawString));
	}

	/**
	 * Takes the <code>valueMap</code> map and returns if the hash for all of
	 * the values that have key names contained in <code>valueKeys</code>
	 * is the same as the given <code>hashString</code>.
	 * @param hashString The hash string to confirm
	 * @param valueMap The map of values
	 * @param valueKeys The collection of keys to determine if the value
	 * should be hashed
	 * @return If the hashes match or not
	 */
	public boolean matchHash(String hashString, Map<?, ?> valueMap, Collection<String> valueKeys) {
		return compareHashStrings(hashString, getHash(valueMap, valueKeys));
	}
	
	/**
	 * Takes the given <code>values</code> collection and concats all of 
	 * the values toString representations together. It then confirms
	 * the given <code>hashString</code> is equivilent to the new hash code.
	 * @param hashString The hashed string to confirm
	 * @param values The collection of values to hash
	 * @return If the hashes match or not
	 */
	public boolean matchHash(String hashString, Collection<?> values) {
		return compareHashStrings(hashString, getHash(values));
	}

	/**
	 * Confirms that the <code>hashString</code> matches the hash value for 
	 * the values passed in the associated <code>request</code> that exist 
	 * in the <code>parameters</code> collection.
	 * @param hashString The hash string to confirm
	 * @param request The associated HttpServletRequest
	 * @param parameters The parameters to hash in the request and use in the 
	 * comparison
	 * @return If the hases match or not
	 */
	public boolean matchHash(String hashString, HttpServletRequest request, Collection<String> parameters) {
		return compareHashStrings(hashString, getHash(request, parameters));
	}

	/**
	 * Confirms that the <code>hashString</code> matches the hash value for the values
	 * passed in the associated <code>request</code>
	 * @param hashString The hash string to confirm
	 * @param request The HTTP Servlet request containing query parameters
	 * @return If the two hashes match or not
	 */
	public boolean matchHash(String hashString, HttpServletRequest request) {
		return compareHashStrings(hashString, getHash(request));
	}

	/**
	 * Confirms that the hash parameter passed in the associated <code>request</code>
	 * matches the hash value generated by hashing the values of all of the 
	 * <code>parameters</code>. The <code>hashParamaterName</code> paramter
	 * should correspond to the paramter name of the hash parameter. If the
	 * <code>parameters</code> is null or empty then it will use all
	 * of the parameters in <code>request</code>. Returns if the values
	 * match or not.
	 * @param request The associated HttpServletRequest
	 * @param parameters The parameter names to hash in the request
	 * @param hashParamaterName The name of the parameter in the request
	 * that corresponds to the hash value
	 * @return If the parameter hash value matches the generated hash
	 */
	public boolean matchHash(HttpServletRequest request, Collection<String> parameters, 
			String hashParamaterName) {

		Collection<String> newParameters = null;
		// Null or empty means all request parameters. Otherwise a copy is taken so the remove
		// below does not change the caller's collection.
		if(parameters == null || parameters.isEmpty()) {
			newParameters = HttpUtil.getParameterMap(request).keySet();
		} else {
			newParameters = new Vector<String>(parameters);
		}
		
		String originalHash = request.getParameter(hashParamaterName);
		// The hash parameter must not feed into its own hash, so its name is dropped from the
		// names to hash before hashing.
		newParameters.remove(hashParamaterName);

		// The parameter map is fetched again inside getHash, and only names left in newParameters
		// are hashed.
		String newHash = getHash(request, newParameters);
		GenericLogContext compareContext = new GenericLogContext("request comparison");
		compareContext.addField("originalHash", originalHash);
		compareContext.addField("newHash", newHash);
		compareContext.addField("newParameters", newParameters);
		logger.trace(compareContext);
		return compareHashStrings(originalHash, newHash);
	}

	/**
	 * Confirms that the hash parameter passed in the associated <code>request</code>
	 * matches the hash value generated by hashing the values of all of the 
	 * parameters. The <code>hashParamaterName</code> parameter
	 * should correspond to the name of the hash parameter. If the
	 * value of the hash parameter matches the value of the
	 * computed hash then it will return <code>true</code>.
	 * @param request The associated HttpServletRequest
	 * @param hashParamaterName The name of the parameter in the request
	 * that corresponds to the hash value
	 * @return If the parameter hash value matches the generated hash
	 */
	public boolean matchHash(HttpServletRequest request, String hashParamaterName) {
		// Null selects every request parameter except hashParamaterName.
		return matchHash(request, null, hashParamaterName);
	}
}
