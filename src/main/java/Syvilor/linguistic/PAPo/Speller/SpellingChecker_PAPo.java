/*
 * Wraps a native spelling engine that is reached through JNI. A static flag records whether the
 * library has been loaded, and the constructor refuses to build a checker until loadSpellerLibrary
 * has succeeded. Once built, the checker passes its resource path and user dictionary name to
 * native initialization. checkSpelling returns one error record per span of the text, and
 * suggestAlternatives turns each record into a suggestion record, asking singleSuggestion for
 * replacements for each span that is not marked ok. finalize ends the native session.
 */
package Syvilor.linguistic.PAPo.Speller;

public final class	SpellingChecker_PAPo
{

/**
 * Set only after System.load returns, so a load that throws leaves it false and a later call tries
 * again.
 */
private static boolean _libraryloaded = false;

public						SpellingChecker_PAPo(
			String			resourcePathName,	// uri for configuration data
			String			userDictionaryName)
	throws IllegalStateException
{
if(_libraryloaded)
	initializeSpellingChecker(resourcePathName, userDictionaryName);
else
	throw new IllegalStateException("Speller library not loaded");
}

/**
 * @param	path Path to native library
 * @throws	UnsatisfiedLinkError : if the Speller implementation it cannot be loaded.
 */
public static void		loadSpellerLibrary(String path)
{
if(!_libraryloaded)
	{
	// The name is appended directly, so path must already end with a separator: "/opt/ext/" gives
	// "/opt/ext/pscPAPo-jni.so".
	String	fullpath = path + "pscPAPo-jni";
	// Any os.name containing "Windows" selects the .dll suffix, and every other system gets .so.
	if(System.getProperty("os.name").contains("Windows"))
		fullpath += ".dll";
	else
		fullpath += ".so";

	// System.load needs an absolute file path and throws UnsatisfiedLinkError on failure, which
	// happens before the flag is set.
	System.load(fullpath);
	_libraryloaded = true;
	}
}

/**
 * Initialize the native spelling checker with its resources
 * and the user dictionary.
 */
public native void		initializeSpellingChecker(
			String			resourcePathName,	// uri for configuration data
			String 			userDictionaryName
			);

public native SpellingError[]	checkSpelling(
				String			SourceText	// source text
				);

public SpellingSuggestion[]	suggestAlternatives(
				String			word
				)
{
// The word is checked as a whole text, so more than one error record can come back, one for each
// span.
SpellingError[]	result = checkSpelling(word);
if(result == null)
	return null;
	
// One suggestion per error record, with the same position, length and type; alternatives stay null
// for spans marked ok.
SpellingSuggestion[]	outputSuggestions = new SpellingSuggestion[result.length];
for(int i=0 ; i<result.length ; i++)
	{
	outputSuggestions[i] = new SpellingSuggestion(
			result[i].position,
			result[i].length,
			result[i].type,
			null);

	if( result[i].type != SpellingError.PSC_ok
	 && result[i].type != SpellingError.PSC_ok_abbreviation
			)
		{
		// Offsets are used as char indices into word: position 3 with length 4 extracts characters
		// 3 to 6.
		outputSuggestions[i].alternatives = singleSuggestion(
											word.substring(
												result[i].position,
												result[i].position+result[i].length));
		// An unknown word for which the native call found nothing is relabelled, so callers can
		// tell it apart from an unknown word that has replacements.
		if(	outputSuggestions[i].alternatives == null
		 && outputSuggestions[i].type == SpellingSuggestion.PSC_ce_unknown_word )
			{
			outputSuggestions[i].type = SpellingSuggestion.PSC_ce_no_suggestions;
			}
		}
	}

return outputSuggestions;
}

public native String[]	singleSuggestion(
				String			word
				);

public native boolean	addWordToUserLexicon(
				String			word
				);

public native boolean	removeWordFromUserLexicon(
				String			word
				);

public native void	terminateSpellingChecker();

/**
 * Terminate the native spelling checker.
 */
protected void		finalize()
{
// Runs when the collector reclaims this object, so the native session ends only after every
// reference is gone.
terminateSpellingChecker();
}

}
