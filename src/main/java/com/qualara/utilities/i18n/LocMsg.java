package com.qualara.utilities.i18n;

import java.util.Arrays;
import java.util.Locale;

/**
 * Localizable message. This contains all the parts necessary for obtaining a 
 * localized message. You can use this class to pass messages around that can 
 * later be interpreted and localized using the <code>getLocalizedMessage</code> method.
 *   
 */
public class LocMsg implements LocMsgId {
	protected String code;
	protected String subCode;
	protected String bundleName;
	protected ClassLoader classLoader;
	protected Object[] params;
	
	/**
	 * 
	 * @param msgId
	 * @param params    Should be parameters that are rendered into the resulting message.
	 */
	public LocMsg (LocMsgId msgId, Object... params) {
		this.code = msgId.getCode() ;
		this.subCode = msgId.getSubCode() ;
		this.bundleName = msgId.getBundleName() ;
		// Bundles are looked up through the loader of the id's class, so they must be reachable
		// from that class.
		this.classLoader = msgId.getClass().getClassLoader() ;
		// The varargs array is stored as passed, so later changes to it change the text, equals
		// and hashCode.
		this.params = params ;
	}

	
	/**
	 * 
	 * @param msgId
	 * @param classloader
	 * @param params      Should be parameters that are rendered into the resulting message.
	 */
	public LocMsg (LocMsgId msgId, ClassLoader classloader, Object... params) {
		this.code = msgId.getCode() ;
		this.subCode = msgId.getSubCode() ;
		this.bundleName = msgId.getBundleName() ;
		this.classLoader = classloader ;
		this.params = params ;
	}
	
	
	/**
	 * 
	 * @param code        Used as a key for localized resources
	 * @param bundleName  Name of the resource bundle holding the messages.
	 * @param params      Should be parameters that are rendered into the resulting message.
	 */
	public LocMsg (String code, String bundleName, Object... params) {
		this.code = code ;
		this.bundleName = bundleName ;
		// The context loader is taken when the message is built, not when it is localized. subCode
		// stays null.
		this.classLoader = Thread.currentThread().getContextClassLoader() ;
		this.params = params ;
	}

	
	/**
	 * 
	 * @param code
	 * @param bundleName
	 * @param classloader
	 * @param params      Should be parameters that are rendered into the resulting message.
	 */
	public LocMsg (String code, String bundleName, ClassLoader classloader, Object... params) {
		this.code = code ;
		this.bundleName = bundleName ;
		this.classLoader = classloader ;
		this.params = params ;
	}

	
	/**
	 * Obtain localized text for this message in the given locale, using the
	 * class loader stored in this message.
	 * 
	 * @return  The text for an exception.
	 */
	public String getLocalizedMessage(Locale locale) {
		Loc loc = new Loc(bundleName, locale);
		// A new Loc is made on each call, so the locale can differ between calls.
		return loc.getString(code, classLoader, params) ;
	}


	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}


	/**
	 * @return the subCode
	 */
	public String getSubCode() {
		return subCode;
	}


	/**
	 * @return the bundleName
	 */
	public String getBundleName() {
		return bundleName;
	}


	/**
	 * @return the classLoader
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}


	/**
	 * @return the params
	 */
	public Object[] getParams() {
		return params;
	}


	/**
	 * Obtain localized text for this message in the given locale.
	 * 
	 * @param locale       The locale to be used in getting the appropriate, associated message
	 * 
	 * @param classLoader  The class loader used instead of the stored one.
	 *                        
	 * @return  The text for an exception.
	 */
	public String getLocalizedMessage(Locale locale, ClassLoader classLoader) {
		Loc loc = new Loc(bundleName, locale);
		// The given loader is used only for this call and is not stored.
		return loc.getString(code, classLoader, params) ;
	}


	@Override
	public int hashCode() {
		// classLoader is left out, so messages that differ only in their loader have the same
		// hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bundleName == null) ? 0 : bundleName.hashCode());
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + Arrays.hashCode(params);
		result = prime * result + ((subCode == null) ? 0 : subCode.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match; a sub-class instance with the same fields is not equal.
		if (getClass() != obj.getClass())
			return false;
		LocMsg other = (LocMsg) obj;
		if (bundleName == null) {
			if (other.bundleName != null)
				return false;
		} else if (!bundleName.equals(other.bundleName))
			return false;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		// Arrays.equals compares the params element by element, not by array identity.
		if (!Arrays.equals(params, other.params))
			return false;
		if (subCode == null) {
			if (other.subCode != null)
				return false;
		} else if (!subCode.equals(other.subCode))
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "LocMsg [code=" + code + ", subCode=" + subCode + ", bundleName="
				+ bundleName + ", classLoader=" + classLoader + ", params=" + Arrays.toString(params) + "]";
	}
}
