package com.qualara.utilities.i18n;

import java.util.Locale;

/**
 * A localizable version of RuntimeException. If you use RuntimeException,
 * the message must be English, which doesn't allow any other locale to make use of it. If
 * your exceptions are encoded using LocException, you can provide
 * messages with localized content as well as non-localized English
 * content for English audiences (maybe for log files).
 * 
 */
public class LocException extends RuntimeException {
	private LocMsg locMsg;
	
	/**
	 * 
	 * @param locMsgId   points to localization resources and identifies the
	 *                      particular error message using a code as well as an optional
	 *                      suffix for distinguishing among variants for that code.
	 *                      
	 * @param params     Parameters which the actual message may contain. Your message
	 *                      should state what these parameters are and the format of the 
	 *                      parameter. For example,:
	 *                      <code>Foo cannot open file {0} because that file is not local</code>. 
	 */
	public LocException(LocMsgId locMsgId, Object... params) {
		this(new LocMsg(locMsgId, params));
	}

	/**
	 * 
	 * @param params     Parameters which the actual message may contain. Your message
	 *                      should state what these parameters are and the format of the 
	 *                      parameter. For example,:
	 *                      <code>Foo cannot open file {0} because that file is not local</code>. 
	 */
	public LocException(LocMsgId locMsgId, Throwable cause, Object... params) {
		this(new LocMsg(locMsgId, params), cause);
	}

	/**
	 * @param params     Parameters which the actual message may contain. Your message
	 *                      should state what these parameters are and the format of the 
	 *                      parameter. For example,:
	 *                      <code>Foo cannot open file {0} because that file is not local</code>. 
	 */
	public LocException(LocMsgId locMsgId, String message, Throwable cause, Object... params) {
		this(new LocMsg(locMsgId, params), message, cause);
	}

	/**
	 * No plain message is set, so getMessage gives null; the text comes only from locMsg.
	 */
	public LocException(LocMsg locMsg) {
		this.locMsg = locMsg;
	}

	public LocException(LocMsg locMsg, String message, Throwable cause) {
		super(message, cause);
		this.locMsg = locMsg;
	}

	public LocException(LocMsg locMsg, String message) {
		super(message);
		this.locMsg = locMsg;
	}

	public LocException(LocMsg locMsg, Throwable cause) {
		// cause must not be null; its message becomes the plain message.
		super(cause.getMessage(), cause);
		this.locMsg = locMsg;
	}

	public LocMsg getLocMsg() {
		return locMsg;
	}
	
	
	/**
	 * Obtain localized text for this exception in the given locale.
	 * 
	 * @return  The text for an exception.
	 */
	public String getLocalizedMessage(Locale locale) {
		// locMsg must not be null for any of the text methods.
		return locMsg.getLocalizedMessage(locale);
	}


	/**
	 * Obtain the text for this exception in English.
	 *                        
	 * @return  The text for an exception.
	 */
	@Override
	public String getLocalizedMessage() {
		// Throwable.toString and stack traces call this, so logs show the English bundle text, not
		// the plain message.
		return locMsg.getLocalizedMessage(Locale.ENGLISH);
	}


	/**
	 * Obtain localized text for this exception in the given locale.
	 * 
	 * @param locale       The locale to be used in getting the appropriate, associated message
	 * 
	 * @param classloader  The class loader used to load the resource bundle.
	 *                        
	 * @return  The text for an exception.
	 */
	public String getLocalizedMessage(Locale locale, ClassLoader classloader) {
		return locMsg.getLocalizedMessage(locale, classloader);
	}
}
