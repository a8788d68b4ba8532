/*
 * Wraps JNDI LDAP access for a fixed people base DN: searches, entry creation, attribute
 * replace/add and password checks by simple bind. Each public operation opens its own LdapContext
 * through getLdapContext or getAuthenticationLdapContext, does one directory call, and closes the
 * context (and any search enumeration) in a finally block through the null-safe close helpers.
 * Failures are logged and swallowed, so callers see a null result or nothing rather than an
 * exception, except for the getStudentId, getUsername and getMail lookups, which read a value from
 * the search result and throw if it is absent. Binds for authentication go to authenticationServer
 * and authenticationPort, all other operations to server and port.
 */
package edu.rit.webapps.ldap;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

import org.apache.log4j.Logger;

public class LDAPUtil {
  protected String server = null;

  /**
   * Host used only by getAuthenticationLdapContext; the three-argument constructor sets it equal
   * to server.
   */
  protected String authenticationServer = null;

  protected String port = null;

  protected String authenticationPort = null;

  /**
   * Both constructors overwrite this, so the initializer value only matters before construction
   * finishes.
   */
  protected boolean useSSL = true;

  static Logger logger = Logger.getLogger("LDAPUtil");

  public LDAPUtil(String server, String authenticationServer, String port,String authenticationPort, boolean useSSL) {
    this.server = server;
    this.authenticationServer = authenticationServer;
    this.useSSL = useSSL;
    this.port = port;
    this.authenticationPort = authenticationPort;
  }

  /**
   * Uses one host and port for both ordinary operations and authentication binds.
   */
  public LDAPUtil(String server, String port, boolean useSSL) {
    this.server = server;
    this.authenticationServer = server;
    this.useSSL = useSSL;
    this.port = port;
    this.authenticationPort = port;
  }

  /*
   * This method allows anonymous user to search.
   */
  public Attributes getAttributes(String context, Attributes matchAttrs) {
    // Null credentials make getLdapContext bind with authentication "none".
    return getAttributes(null, null, context, matchAttrs);
  }

  /*
   * This method allows the user to perform a search as an authenticated user.
   */
  public Attributes getAttributes(String username, String password,
      String context, Attributes matchAttrs) {
    Attributes attributes = null;
    LdapContext ldapCtx = null;
    NamingEnumeration response = null;
    try {
      // The base DN here is only where the bind principal is built; the search itself runs under
      // the caller's context name.
      ldapCtx = getLdapContext(username, password, "ou=people,dc=rit,dc=edu");
      response = ldapCtx.search(context, matchAttrs);
      SearchResult searchResult = null;
      // Every match is walked, but each assignment replaces the previous one, so with several
      // matching entries the last one returned wins; with no match the result stays null.
      while (response.hasMoreElements()) {
        searchResult = (SearchResult) response.next();
        attributes = searchResult.getAttributes();
      }

    } catch (AuthenticationException e) {
      logger.warn("Exception:" + e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    } finally {
      closeEnumeration(response);
      closeContext(ldapCtx);
    }
    return attributes;
  }

  /**
   * Like getAttributes, but only returns an entry whose ou values include "student" in any letter
   * case, and null otherwise.
   */
  public Attributes getStudentAttributes(String username, String password,
      String context, Attributes matchAttrs) {
    Attributes attributes = null;
    String OU = null;
    LdapContext ldapCtx = null;
    boolean validUser = false;
    NamingEnumeration response = null;
    try {
      ldapCtx = getLdapContext(username, password, "ou=people,dc=rit,dc=edu");
      response = ldapCtx.search(context, matchAttrs);
      SearchResult searchResult = null;
      // Stops at the first qualifying entry, so attributes still holds that entry when the loop
      // ends.
      while (response.hasMoreElements() && !validUser) {
        searchResult = (SearchResult) response.next();
        attributes = searchResult.getAttributes();
        // An entry with no ou attribute makes get("ou") null; the resulting exception is caught
        // below and the method returns null.
        for (int i = 0; i < attributes.get("ou").size(); i++) {
          OU = (String) attributes.get("ou").get(i);
          OU = OU.toLowerCase();
          if (OU.equals("student"))
            validUser = true;
        }
      }

    } catch (AuthenticationException e) {
      logger.warn("Exception:" + e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    } finally {
      closeEnumeration(response);
      closeContext(ldapCtx);
    }
    // Without the flag, attributes could hold a non-student entry read last in the loop.
    return validUser ? attributes : null;
  }

  public void createAttributes(String username, String password,
      String context, Attributes attrs) {
    LdapContext ldapContext = null;

    try {
      logger.debug("AttributesCreate[" + attrs + "]");
      ldapContext = getLdapContext(username, password, "ou=people,dc=rit,dc=edu");

      // The new entry is placed under the bind user's own entry, for example context "cn=prefs"
      // and user "jdoe" gives "cn=prefs,uid=jdoe," followed by the base DN.
      String name = context + ",uid=" + Rdn.escapeValue(username) + ",ou=people,dc=rit,dc=edu";
      Context result = ldapContext.createSubcontext(name, attrs);
      // createSubcontext returns a context bound to the new entry, which needs its own close
      // besides the one in finally.
      result.close();

    } catch (AuthenticationException e) {
      logger.warn(e.toString());
    } catch (NameAlreadyBoundException e) {
      logger.info(e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    } finally {
      closeContext(ldapContext);
    }
  }

  /*
   * This method is used to modifyObject objects inside of the ldap server. These
   * objects can be most anything, persons, groups, etc.
   */
  public void modifyObjectAttribute(String username, String password,
      String context, Attribute attribute) {
    LdapContext ldapContext = null;
    logger.debug("ModifyObject[" + context + "]");
    try {
      ldapContext = getLdapContext(username, password, "ou=people,dc=rit,dc=edu");

      ModificationItem[] mods = new ModificationItem[1];
      // REPLACE_ATTRIBUTE swaps out every existing value of the attribute for the given values,
      // and creates the attribute if absent.
      mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute);
      logger.debug("Modification[" + mods[0] + "]");
      ldapContext.modifyAttributes(context, mods);

    } catch (AuthenticationException e) {
      logger.warn("Exception:" + e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    } finally {
      closeContext(ldapContext);
    }
  }

  public void addObjectAttribute(String username, String password,
      String context, Attribute attribute) {
    LdapContext ldapContext = null;
    logger.debug("AddAttributeTo[" + context + "]");
    try {
      ldapContext = getLdapContext(username, password, "ou=people,dc=rit,dc=edu");

      ModificationItem[] mods = new ModificationItem[1];
      // ADD_ATTRIBUTE appends the given values to any existing ones rather than replacing them.
      mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, attribute);
      logger.debug("AttributeAdded[" + mods[0] + "]");
      ldapContext.modifyAttributes(context, mods);

    } catch (AuthenticationException e) {
      logger.warn("Exception:" + e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    } finally {
      closeContext(ldapContext);
    }

  }

  public boolean AuthenticateUser(String username, String password) {
    // Each value needs at least two characters, so "a" is rejected without contacting the server;
    // a null argument throws NullPointerException here.
    if (password.length() > 1 && username.length() > 1) {
      return performAuthentication(username, password);
    } else {
      return false;
    }
  }

  /*
   * Given the LDAP user/pass and the user's username, this method returns the
   * user's university ID.
   */
  public String getStudentId(String ldapUser, String ldapPass, String username)
      throws Exception {
    String studentId = null;
    Attributes matchAttrs = new BasicAttributes("uid", username, true);
    String context = "ou=people,dc=rit,dc=edu";
    // A failed search returns null, so the following get throws and the exception reaches the
    // caller through the throws clause.
    Attributes userInfo = this.getAttributes(ldapUser, ldapPass, context,
        matchAttrs);
    // Only the first value of ritId is read.
    studentId = (String) userInfo.get("ritId").get();
    return (studentId);
  }

  /*
   * Given the LDAP user/pass and the user's Student ID, this method returns the
   * user's username.
   */
  public String getUsername(String ldapUser, String ldapPass, String univId)
      throws Exception {
    String username = null;
    Attributes matchAttrs = new BasicAttributes("ritId", univId, true);
    String context = "ou=people,dc=rit,dc=edu";
    Attributes userInfo = this.getAttributes(ldapUser, ldapPass, context,
        matchAttrs);
    // If several entries share the ID, the uid comes from the last one getAttributes kept.
    username = (String) userInfo.get("uid").get();
    return (username);
  }

  /*
   * Given the LDAP user/pass and the user's Student ID, this method returns the
   * user's mail address.
   */
  public String getMail(String ldapUser, String ldapPass, String univId)
      throws Exception {
    String mail = null;
    Attributes matchAttrs = new BasicAttributes("ritId", univId, true);
    String context = "ou=people,dc=rit,dc=edu";
    Attributes userInfo = this.getAttributes(ldapUser, ldapPass, context,
        matchAttrs);
    mail = (String) userInfo.get("mail").get();
    return (mail);
  }

  /*
   * This method adds the ou attribute to the match set. This makes sure, the
   * caller is getting one of the appropriate types.
   */
  public String getMail(String ldapUser, String ldapPass, String univId,
      String accountType) throws Exception {
    String mail = null;
    Attributes matchAttrs = new BasicAttributes("ritId", univId, true);
    // Both attributes must match, and ou is matched case-insensitively because the attribute set
    // was built ignoring case.
    matchAttrs.put(new BasicAttribute("ou", accountType, true));
    String context = "ou=people,dc=rit,dc=edu";
    Attributes userInfo = this.getAttributes(ldapUser, ldapPass, context,
        matchAttrs);
    mail = (String) userInfo.get("mail").get();
    return (mail);
  }

  /*
   * This method only checks whether the user can bind; the authenticated
   * context is not returned, so it is closed immediately after
   * authentication.
   */
  private boolean performAuthentication(String username, String password) {
    boolean isAuthenticated = false;
    LdapContext ldapCtx = null;
    ldapCtx = getAuthenticationLdapContext(username, password,
        "ou=people,dc=rit,dc=edu");
    // getAuthenticationLdapContext returns null whenever the bind throws, so a non-null context
    // means the credentials were accepted.
    if (!(ldapCtx == null)) {
      isAuthenticated = true;
    }
    closeContext(ldapCtx);
    return isAuthenticated;
  }

  private LdapContext getAuthenticationLdapContext(String username,
      String password, String context) {
    Control[] controls = null;
    LdapContext ldapContext = null;

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    if (useSSL) {
      env.put(Context.SECURITY_PROTOCOL, "ssl");
    }
    env.put(Context.PROVIDER_URL, "ldap://" + authenticationServer + ":" + authenticationPort);
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    // Escaping the username keeps characters such as commas or plus signs from changing the
    // structure of the bind DN.
    env.put(Context.SECURITY_PRINCIPAL, "uid=" + Rdn.escapeValue(username) + "," + context);
    env.put(Context.SECURITY_CREDENTIALS, password);

    try {
      ldapContext = new InitialLdapContext(env, controls);
    } catch (AuthenticationException e) {
      logger.warn("Exception:" + e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    }
    // Null on any failure, including wrong credentials, so callers distinguish success only by
    // null.
    return ldapContext;
  }

  private LdapContext getLdapContext(String username, String password,
      String context) {
    Control[] controls = null;
    LdapContext ldapContext = null;

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    if (useSSL) {
      env.put(Context.SECURITY_PROTOCOL, "ssl");
    }
    env.put(Context.PROVIDER_URL, "ldap://" + server + ":" + port);
    // A null password selects an anonymous bind, and the username is then ignored.
    if (password != null) {
      env.put(Context.SECURITY_AUTHENTICATION, "simple");
      env.put(Context.SECURITY_PRINCIPAL, "uid=" + Rdn.escapeValue(username) + "," + context);
      env.put(Context.SECURITY_CREDENTIALS, password);
    } else {
      env.put(Context.SECURITY_AUTHENTICATION, "none");
    }

    try {
      // A null controls array means no request controls are sent on connect.
      ldapContext = new InitialLdapContext(env, controls);
    } catch (AuthenticationException e) {
      logger.warn("Exception:" + e.toString());
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    }
    return ldapContext;
  }

  /*
   * This method takes a list of attributes and puts every value of the
   * attribute with the given name into the provided table, mapped to the
   * attribute name.
   */
  public void addAttributesToTable(NamingEnumeration attributeList,
      String attributeName, Hashtable table) {
    String key = null;
    Attribute attribute = null;
    NamingEnumeration list = null;
    try {
      // Loop over the entire list of attributes for this particular person.
      while (attributeList.hasMore()) {
        attribute = (Attribute) attributeList.next();
        // If this is one of the attributes we care about, then add it.
        if (attributeName.toLowerCase().equals(attribute.getID().toLowerCase())) {
          list = attribute.getAll();
          while (list.hasMore()) {
            key = ((String) list.nextElement());
            // Each value becomes the key and the attribute name the value; for values "a" and "b"
            // of "memberOf" the table gains a→memberOf and b→memberOf, and a repeated value just
            // overwrites its own entry.
            table.put(key, attributeName);
          }
        }
      }
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    }
    // Only the value enumeration from the last matching attribute is closed; attributeList belongs
    // to the caller and is not closed here.
    closeEnumeration(list);
  }

  /**
   * Logs every attribute ID and each of its values at debug level, consuming the enumeration
   * passed in.
   */
  public void showAttributes(NamingEnumeration attributeList) {
    Attribute attribute = null;
    logger.debug("*****Show Attributes*****");
    try {
      while (attributeList.hasMore()) {
        attribute = (Attribute) attributeList.next();
        logger.debug("Attribute[" + attribute.getID() + "]");
        NamingEnumeration e = attribute.getAll();
        while (e.hasMore()) {
          logger.debug("    [" + e.next() + "]");
        }
      }
    } catch (Exception e) {
      logger.warn("Exception:" + e.toString());
      logger.debug("Exception", e);
    }
    logger.debug("**********************");
  }

  private void closeContext(LdapContext context) {
    // Null is accepted because callers pass whatever an open attempt returned, which may be null
    // after a failed bind.
    if (!(context == null)) {
      try {
        // Close failures are logged and not rethrown, so they cannot hide an exception or return
        // value from the calling finally block.
        context.close();
      } catch (Exception e) {
        logger.warn("Exception:" + e.toString());
        logger.debug("Exception", e);
      }
    }
  }

  private void closeEnumeration(NamingEnumeration enumeration) {
    // Null is expected when the search call failed before producing a response.
    if (!(enumeration == null)) {
      try {
        enumeration.close();
      } catch (Exception e) {
        logger.warn("Exception:" + e.toString());
        logger.debug("Exception", e);
      }
    }
  }

}
