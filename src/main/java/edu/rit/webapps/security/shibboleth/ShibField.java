package edu.rit.webapps.security.shibboleth;

import edu.rit.webapps.util.DataValidator;

/**
 * An <code>ShibField</code> represents the user fields that
 * can be accessed from a Shibboleth header.
 */
public enum ShibField {

	ShibProvider			("Shib-Identity-Provider"),
	ShibUsername			("REMOTE_USER"),
	LDAPUsername			("uid"),
	UniversityID			("ritId"),
	Email					("mail"),
	DisplayName				("displayName"),
	FirstName				("givenName"),
	LastName				("sn"),
	OfficialFirstName		("ritEduAuthoritativeGivenName"),
	OfficialMiddleName 		("ritEduAuthoritativeMiddleName"),
	OfficialLastName		("ritEduAuthoritativeSurname"),
	AccountType				("ou"),
	PrimaryAffiliation		("ritEduIdentity"),
	Affiliations 			("ritEduAffiliation"),
	Entitlements			("entitlement")
	;
	
	public static final String DELIMITER = ";";
	
	
	String fieldName 			= "";
	
	/**
	 * Constructor for instantiating a new <code>ShibField</code>
	 * @param initFieldName The name of the field in the ShibHeader.
	 * Defaults to an empty String if empty.
	 */
	ShibField(String initFieldName) {
		if(!DataValidator.isEmpty(initFieldName)) {
			fieldName = initFieldName;
		}
	}
	
	/**
	 * Returns the name of the field that this <code>ShibField</code>
	 * represents in a ShibHeader.
	 * @return The name of the field
	 */
	public String getFieldName() {
		return fieldName;
	}
}
