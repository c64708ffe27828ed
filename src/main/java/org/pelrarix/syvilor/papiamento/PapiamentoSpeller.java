/*
 * Registers a UNO spell-checker service and answers the office's isValid and spell calls through
 * the native checker. The checker is created when a listener is added: that call finds the
 * extension's install folder, turns its file URL into a local path, loads the library and builds
 * the checker. Removing a listener drops the checker again. While _speller is null, isValid
 * returns false and spell returns null. spell wraps each result in a SpellAlternatives and returns
 * null when that object reports failure type 0.
 */
package org.pelrarix.syvilor.papiamento;

import Syvilor.linguistic.PAPo.Speller.SpellingChecker_PAPo;
import Syvilor.linguistic.PAPo.Speller.SpellingError;

import com.sun.star.beans.PropertyValue;
import com.sun.star.deployment.PackageInformationProvider;
import com.sun.star.deployment.XPackageInformationProvider;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XInitialization;
import com.sun.star.lang.XServiceDisplayName;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.linguistic2.XLinguServiceEventBroadcaster;
import com.sun.star.linguistic2.XLinguServiceEventListener;
import com.sun.star.linguistic2.XSpellAlternatives;
import com.sun.star.linguistic2.XSpellChecker;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.uno.XComponentContext;

public final class PapiamentoSpeller extends ComponentBase
	implements
		XServiceInfo,
		XSpellChecker,
		XLinguServiceEventBroadcaster,
		XInitialization,
		XServiceDisplayName

	{
	private final XComponentContext m_xContext;

	// __________ Implementation __________
	private static final String m_implementationName = PapiamentoSpeller.class.getName();
	/**
	 * The single service name, used by the factory, by registry registration and by
	 * supportsService.
	 */
	private static final String[] m_serviceNames =
	    {
	        "com.sun.star.linguistic2.SpellChecker"
	    };
	private static final String m_serviceDisplayName = "Papiamento spelling checker";

	private 	Locale[]		m_locales;
	/**
	 * Null until addLinguServiceEventListener succeeds, and null again after
	 * removeLinguServiceEventListener.
	 */
	private		SpellingChecker_PAPo	_speller;
	
	public PapiamentoSpeller(XComponentContext context)
	{
	m_xContext = context;
	m_locales = new Locale[1];
	// The only locale offered: language "eu", country "ES" and an empty variant.
	m_locales[0] = new Locale("eu", "ES", "");
	}


    // __________ static methods required by the UNO component framework _______

    public static XSingleComponentFactory __getComponentFactory(String sImplementationName)
    {
    XSingleComponentFactory xFactory = null;

    // A factory is built only for this exact implementation name; any other name yields null.
    if (sImplementationName.equals(m_implementationName))
	    xFactory = Factory.createComponentFactory(PapiamentoSpeller.class, m_serviceNames);
        	
    return xFactory;
    }

    public static boolean __writeRegistryServiceInfo(XRegistryKey xRegistryKey)
    {
    return Factory.writeRegistryServiceInfo(m_implementationName, m_serviceNames, xRegistryKey);
    }


    // __________ implementation of the interface XServiceInfo __________

    public String getImplementationName()
    {
    return m_implementationName;
    }
    
    public boolean supportsService(String sService)
    {
    for (int i = 0; i < m_serviceNames.length; i ++) {
        if (sService.equals(m_serviceNames[i]))
            return true;
    }
        
    return false;
    }
    
    public String[] getSupportedServiceNames()
    {
    return m_serviceNames;
    }

    



	// __________ implementation of the interface XSpellChecker __________

	public Locale[] getLocales()
	{
		return m_locales;
	}

	/**
	 * for the given Locale determine if it exists in the list of
	 * locales supported by this supposed-to-be spell checker.
	 */
	public boolean hasLocale( Locale aLocale )
	{
	for (int i = 0; i < m_locales.length; ++i)
		{
		// Only language and country are compared, so ("eu", "ES", "x") also matches, because the
		// variant is ignored.
		if ( m_locales[i].Language.equals( aLocale.Language ) )
			if ( m_locales[i].Country.equals( aLocale.Country ) )
				return true;
		}
	return false;
	}


	public boolean isValid(
			String aWord, 
			Locale aLocale, 
			PropertyValue[] aProperties
			)
		throws com.sun.star.lang.IllegalArgumentException
	{
	if(_speller != null)
		{
		// Without a loaded checker the method falls through to false.
		SpellingError[]	errors = _speller.checkSpelling(aWord);
		// Only the first entry decides; a result that is accepted as an abbreviation still counts
		// as invalid here, and so does no result.
		if(errors != null && errors.length > 0 && errors[0].type == SpellingError.PSC_ok)
			return true;
		}
	return false;
	}


    public XSpellAlternatives spell(
			String aWord, 
			Locale aLocale, 
			PropertyValue[] aProperties
			)
		throws com.sun.star.lang.IllegalArgumentException
	{
	if(_speller != null)
		{
		SpellAlternatives alts = new SpellAlternatives(_speller, aWord, aLocale);
		// A failure type of 0 means the word was accepted, and null reports that to the office.
		// The value -1 (no result, or several records) is not 0, so an object is still returned.
		if(alts.getFailureType() == 0)
			return null;

		return alts;
		}
	return null;
	}


	public boolean addLinguServiceEventListener( XLinguServiceEventListener xLstnr )
	{
	XPackageInformationProvider pip = PackageInformationProvider.get(m_xContext);
	// The package location is a file URL; a trailing '/' is added so the library name can be
	// appended to it.
	String	path = pip.getPackageLocation("org.pelrarix.syvilor.papiamento.PapiamentoSpeller")+'/';
	// Keeps the leading separator of an absolute path where the separator is '/' (file:///C:/ gives C:/).
	path = path.replace("file:///", java.io.File.separatorChar == '/' ? "/" : "");
	// Only %20 is decoded, so any other percent escape in the folder name stays as it is.
	path = path.replace("%20", " ");

	try
		{
		// The library loads only on the first successful call. Every call still builds a new
		// checker that replaces the previous one.
		SpellingChecker_PAPo.loadSpellerLibrary(path);
		
		_speller = new SpellingChecker_PAPo(
						path,
						"custom_dictionary.txt"
						);
		return true;
		}
	catch(IllegalArgumentException e)
		{
		System.err.println("Illegal argument exception: " + e.getMessage());
		return false;
		}
	catch(IllegalStateException e)
		{
		System.err.println("Illegal state exception: " + e.getMessage());
		return false;
		}
	}

	public boolean removeLinguServiceEventListener( XLinguServiceEventListener xLstnr )
	{
	// Dropping the only reference lets finalize call terminateSpellingChecker once the object is
	// collected.
	_speller = null;

	// to request garbage collection immediately
	Runtime.getRuntime().gc();

	return true;
	}

	// __________ XInitialization __________
	/*!
	 * @see com.sun.star.lang.XInitialization
	 * @see com.sun.star.linguistic2.XLinguServiceManager
	 */
	public void initialize(Object[] aArguments)
	throws com.sun.star.uno.Exception
	{
	}


	// __________ XServiceDisplayName __________
	public String getServiceDisplayName(Locale aLocale)
	{
		// The same name is returned for every locale.
		return m_serviceDisplayName;
	}


}
