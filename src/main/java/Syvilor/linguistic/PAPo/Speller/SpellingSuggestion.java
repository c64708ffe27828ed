/*
 * A record built by suggestAlternatives, with the span and status copied from a SpellingError plus
 * replacement words. Its constants repeat SpellingError's values, so code elsewhere compares a
 * suggestion's type against SpellingError constants. alternatives is null for accepted spans and
 * when nothing was found.
 */
package Syvilor.linguistic.PAPo.Speller;

public class				SpellingSuggestion
{
public static final int		PSC_ok = 					0;
public static final int		PSC_ok_abbreviation = 		2;
public static final int		PSC_ce_unknown_word =		20;
public static final int		PSC_ce_bad_hyphens = 		21;
public static final int		PSC_ce_bad_capitals =		22;
public static final int		PSC_ce_repeated_word = 		23;
public static final int		PSC_ce_no_suggestions =		24;
public static final int		PSC_ce_buffer_too_small =	25;
public static final int		PSC_ce_sentence_capital_missing = 26;

public String[]				alternatives;
public int					position;
public int					length;
public int					type;

public				SpellingSuggestion(
							int					position,
							int					length,
							int					type,
							String[]			alternatives
							)
{
this.position = position;
this.length = length;
this.type = type;
this.alternatives = alternatives;
}

}
