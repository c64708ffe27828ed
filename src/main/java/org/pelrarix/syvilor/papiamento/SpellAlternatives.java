/*
 * Wraps the result of suggestAlternatives for one word as a UNO XSpellAlternatives. The
 * constructor does all the work once: it queries the speller, maps the first record's status to a
 * SpellFailure constant and counts the replacements, and the getters return the stored values.
 * Only a result with exactly one record is interpreted.
 */
package org.pelrarix.syvilor.papiamento;

import Syvilor.linguistic.PAPo.Speller.SpellingChecker_PAPo;
import Syvilor.linguistic.PAPo.Speller.SpellingError;
import Syvilor.linguistic.PAPo.Speller.SpellingSuggestion;

import com.sun.star.lang.Locale;
import com.sun.star.linguistic2.XSpellAlternatives;

public class					SpellAlternatives
		implements
			XSpellAlternatives
	{
	private		String						_word;
	private		Locale						_locale;
	private		SpellingSuggestion[]		_alternatives;
	private		short						_failuretype;
	private		short						_alternativescount;

public					SpellAlternatives(
						SpellingChecker_PAPo	speller,
						String					word,
						Locale					locale
						)
	{
	_word = word;
	_locale = locale;
	// Stays -1, with a count of 0, when the result is null or has more than one record.
	_failuretype = -1;
	_alternativescount = 0;
	
	try
		{
		// Only java.lang.IllegalArgumentException is caught; after it, _alternatives remains null
		// and the null branch below logs it.
		_alternatives = speller.suggestAlternatives(_word);
		}
	catch(java.lang.IllegalArgumentException e)
		{
		System.err.println("suggestAlternatives exception: \""+e.getMessage()+"\"");
		}
	
	if(_alternatives == null)
		{
		System.err.println("ERROR: \"speller.suggestAlternatives\" returned NULL");
		}
	else
	if(_alternatives.length == 1)
		{
		// Unknown word and no suggestions map to SPELLING_ERROR, bad capitals map to
		// CAPTION_ERROR, and every other code, including bad hyphens and a repeated word, becomes
		// 0, which spell treats as correct.
		if(_alternatives[0].type == SpellingError.PSC_ce_unknown_word
		 || _alternatives[0].type == SpellingError.PSC_ce_no_suggestions 	)
			{
			_failuretype = com.sun.star.linguistic2.SpellFailure.SPELLING_ERROR;
			}
		else
		if(_alternatives[0].type == SpellingError.PSC_ce_bad_capitals)
			{
			_failuretype = com.sun.star.linguistic2.SpellFailure.CAPTION_ERROR;
			}
		else
			{
			_failuretype = 0;
			}

		if(	_alternatives[0].type != SpellingError.PSC_ok
		 && _alternatives[0].type != SpellingError.PSC_ok_abbreviation
		 && _alternatives[0].alternatives != null 					)
		 	{
			// A record with three replacement words gives a count of 3; the length is narrowed to
			// short.
			_alternativescount = (short) _alternatives[0].alternatives.length;
			}
		else
			{
			_alternativescount = 0;
			}
		}
	}

public String					getWord()
	{
    return _word;
    }
    
    /**
     * Retrieves the locale of the word
     */
public Locale					getLocale()
	{
    return _locale;
    }
    
    /**
     * Retrieves the failure type according to the SpellFailure constants.
     */
public short					getFailureType()
	{
	return _failuretype;
    }
    
    /**
     * Retrieves the number of proposed alternatives
     */
public short					getAlternativesCount()
	{
	return _alternativescount;
    }
    
    /**
     * Retrieves the proposed alternatives
     */
public String[]					getAlternatives()
	{
	// Returns the first record's own array rather than a copy; an empty array is returned when the
	// count is 0, for example for an accepted word.
	if(	_alternatives != null
	 && _alternativescount != 0	)
		{
	    return _alternatives[0].alternatives;
		}

	return new String[0];
    }
}
