package edu.rit.webapps.security.shibboleth;

import edu.rit.webapps.logging.context.AbstractLogContext;
import edu.rit.webapps.util.DataValidator;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A <code>ShibHeader</code> represents the Shibboleth
 * header.
 */
public class ShibHeader extends AbstractLogContext {

	protected static final String SHIB_HEADER_CONTEXT_LABEL = "shibHeader";
	
	/**
	 * The map of values of the actual ShibHeader object represent.
	 */
	private Map<String, String> headerFields;
	

	/**
	 * A new ShibHeader object with the values specified in 
	 * <code>initHeader</code>.
	 * @param initHeader The header map stored in the ShibHeader
	 */
	public ShibHeader(Map<String, String> initHeader) {
		headerFields = new HashMap<String, String>(initHeader);
	}

	/**
	 * Instantiates a new ShibHeader object by storing all of 
	 * the header attributes stored in the <code>request</code>
	 * HttpServletRequest into a map.
	 * @param request The request containing a Shibboleth header
	 */
	public ShibHeader(HttpServletRequest request) {
		Map<String, String> initHeader = new HashMap<String, String>();
		String currentHeader = "";
		Enumeration<String> headerNames = request.getHeaderNames();
		while(headerNames.hasMoreElements()) {
			currentHeader = headerNames.nextElement();
			initHeader.put(currentHeader, request.getHeader(currentHeader));		
		}
		headerFields = initHeader;
	}

	/**
	 * Returns the value of the <code>field</code> ShibField in the 
	 * ShibHeader. If no value has been set for the field, an empty 
	 * String "" will be returned.
	 * @param field The ShibField of the value to retrieve
	 * @return The value field's value in the header
	 */
	public String getFieldValue(ShibField field) {
		return getFieldValue(field.getFieldName());
	}

	/**
	 * Returns the value of the <code>fieldName</code> field in the 
	 * ShibHeader. If no value has been set for the field, an empty 
	 * String "" will be returned.
	 * @param fieldName The name of the field of the value to retrieve
	 * @return The value field's value in the header
	 */
	public String getFieldValue(String fieldName) {
		String returnValue = headerFields.get(fieldName);
		if(DataValidator.isEmpty(returnValue)) {
			returnValue = "";
		}
		return returnValue;
	}


	/**
	 * Returns the value of the <code>fieldName</code> field in the
	 * ShibHeader as a list of values separated by the delimiter ";".
	 * The returned list holds the tokenized values in the order that 
	 * they appear in the list.
	 * @param fieldName The name of the field to retrieve the collection
	 * @return The list of values for the specified field
	 */
	public List<String> getFieldValuesAsList(String fieldName) {
		return Arrays.asList(getFieldValue(fieldName).split(ShibField.DELIMITER));		
	}

	/**
	 * Returns the value of the <code>field</code> ShibField in the
	 * ShibHeader as a list of values separated by the delimiter ";".
	 * The returned list holds the tokenized values in the order that 
	 * they appear in the list.
	 * @param field The field to retrieve the collection
	 * @return The list of values for the specified field
	 */
	public List<String> getFieldValuesAsList(ShibField field) {
		return getFieldValuesAsList(field.getFieldName());		
	}
	
	/**
	 * Returns the Shibboleth provider that the user has 
	 * authenticated thru.
	 * @return The Shibboleth provider
	 */
	public String getProvider() {
		return  getFieldValue(ShibField.ShibProvider);
	}

	/**
	 * Returns the username the user used to sign in.
	 * @return The user's username
	 */
	public String getUserName() {
		return getFieldValue(ShibField.LDAPUsername);
	}

	/**
	 * Returns the user's full name based on the first
	 * name and last name stored in the header. If 
	 * either of those is empty then it defaults to 
	 * the value of the displayName field.
	 * @return The user's full name
	 */
	public String getDisplayName() {
		String fullName = "";
		if(!DataValidator.isAnyEmpty(getFirstName(), getLastName())) {
			fullName = getFirstName() + " " + getLastName();
		} else {
			fullName = getFieldValue(ShibField.DisplayName);
		}
		return fullName;
	}

	/**
	 * Returns the user's official first name as provided in
	 * the Shibboleth header. If the official first name 
	 * is empty then it defaults to the user's 
	 * givenName value.
	 * @return The user's first name
	 */
	public String getFirstName() {
		String firstName = getFieldValue(ShibField.OfficialFirstName);
		if(DataValidator.isEmpty(firstName)) {
			firstName = getFieldValue(ShibField.FirstName);
		}
		return firstName;
	}

	/**
	 * Returns the user's official last name as provided in
	 * the Shibboleth header. If the official last name is
	 * empty then it defaults to the user's 
	 * sn value.
	 * @return The user's last name
	 */
	public String getLastName() {
		String lastName = getFieldValue(ShibField.OfficialLastName);
		if(DataValidator.isEmpty(lastName)) {
			lastName = getFieldValue(ShibField.LastName);
		}
		return lastName;
	}

	/**
	 * Returns the user's middle name as provided
	 * in the Shibboleth header.
	 * @return The user's middle name
	 */
	public String getMiddleName() {
		return getFieldValue(ShibField.OfficialMiddleName);
	}


	/**
	 * Returns the user's university ID as provided
	 * in the Shibboleth header.
	 * @return The user's university ID
	 */
	public String getUnivId() {
		return getFieldValue(ShibField.UniversityID);
	}


	/**
	 * Returns the user's email as listed in the
	 * Shibboleth header.
	 * @return The user's email
	 */
	public String getEmail() {
		return getFieldValue(ShibField.Email);
	}

	/**
	 * Returns the user's primary affiliation 
	 * as provided in the Shibboleth header.
	 * If no primary affiliation exists then 
	 * it falls back to the account type and then
	 * to the affiliations, taking the first listed value.
	 * @return The user's primary affiliation
	 */
	public String getPrimaryAffiliation() {
		String primaryAffiliation = getFieldValue(ShibField.PrimaryAffiliation);

		if(DataValidator.isEmpty(primaryAffiliation)) {
			primaryAffiliation = getFieldValue(ShibField.AccountType);
		}
			
		if(DataValidator.isEmpty(primaryAffiliation)) {
			primaryAffiliation = getFieldValue(ShibField.Affiliations);
		}

		int delimiterIndex = primaryAffiliation.indexOf(ShibField.DELIMITER);
		if(delimiterIndex >= 0 && delimiterIndex < primaryAffiliation.length()) {
			primaryAffiliation = primaryAffiliation.substring(0, delimiterIndex);
		}
		
		return primaryAffiliation;
	}

	/**
	 * Returns the user's affiliations as listed in 
	 * the Shibboleth header. This list could include 
	 * types such as facutly, staff, or student.
	 * @return The user's affiliations
	 */
	public List <String> getAffiliations() {
		return getFieldValuesAsList(ShibField.Affiliations);
	}

	/**
	 * Returns the user's affiliations and account type 
	 * stored in the header.
	 * @return The user's affiliations and account types
	 */
	public List <String> getAffiliationsAndAccountTypes() {
		List <String> affiliations = new Vector<String>();
		affiliations.addAll(getFieldValuesAsList(ShibField.PrimaryAffiliation));
		affiliations.addAll(getFieldValuesAsList(ShibField.Affiliations));
		affiliations.addAll(getFieldValuesAsList(ShibField.AccountType));
		return affiliations;
	}
	
	/**
	 * Returns the entitlements listed as a list of 
	 * strings. 
	 * @return The entitlements listed in the header
	 */
	public List<String> getEntitlements() {
		return getFieldValuesAsList(ShibField.Entitlements);		
	}

	/**
	 * Determines if the header is valid or not. A valid header
	 * has the configured provider URL as its provider and a
	 * non-empty LDAP username that equals the Shibboleth username.
	 * @return If the header is valid or not
	 */
	public boolean isValid() {
		String thisProvider = getProvider();
		String expectedProvider = ShibProperties.ShibProviderURL.getValue();
		
		String shibUserName = getFieldValue(ShibField.ShibUsername);
		String ldapUserName = getFieldValue(ShibField.LDAPUsername);

		return thisProvider.equals(expectedProvider) 
			&& !DataValidator.isEmpty(ldapUserName) && ldapUserName.equals(shibUserName);
	}

	/* (non-Javadoc)
	 * @see edu.rit.webapps.logging.context.AbstractLogContext#getContextLabel()
	 */
	@Override
	public String getContextLabel() {
		return SHIB_HEADER_CONTEXT_LABEL;
	}

	/* (non-Javadoc)
	 * @see edu.rit.webapps.logging.context.AbstractLogContext#prepareContextFields()
	 */
	@Override
	protected void prepareContextFields() {
		addLogContextField("headers", headerFields);
		addLogContextField("isValid", isValid());
		addLogContextField("firstName", getFirstName());
		addLogContextField("lastName", getLastName());
		addLogContextField("displayName", getDisplayName());
		addLogContextField("primaryAffiliation", getPrimaryAffiliation());
	}
}
