package com.qualara.utilities.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives the text of a resource bundle in one locale.
 */
public class Loc {

	private String bundleName;
	private Locale locale;

	public Loc(String bundleName, Locale locale) {
		this.bundleName = bundleName;
		this.locale = locale;
	}

	/**
	 * @param code         key of the text in the bundle
	 * @param classLoader  the class loader used to load the bundle
	 * @param params       filled into the text with MessageFormat
	 * @return  the text with the parameters filled in
	 */
	public String getString(String code, ClassLoader classLoader, Object... params) {
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, classLoader);
		return new MessageFormat(bundle.getString(code), locale).format(params);
	}
}
