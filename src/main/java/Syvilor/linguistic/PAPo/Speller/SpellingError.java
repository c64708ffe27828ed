/*
 * One record returned by checkSpelling, holding a character span in the checked text and a status
 * code. The codes PSC_ok and PSC_ok_abbreviation mark accepted spans, and the others name a kind
 * of problem; callers compare type against these constants.
 */
package Syvilor.linguistic.PAPo.Speller;

public class						SpellingError
{
public static final int				PSC_ok = 					0;
public static final int				PSC_ok_abbreviation = 		2;
public static final int				PSC_ce_unknown_word =		20;
public static final int				PSC_ce_bad_hyphens = 		21;
public static final int				PSC_ce_bad_capitals =		22;
public static final int				PSC_ce_repeated_word = 		23;
public static final int				PSC_ce_no_suggestions =		24;
public static final int				PSC_ce_buffer_too_small =	25;
public static final int				PSC_ce_sentence_capital_missing =	26;

public int							position;
public int							length;
public int							type;

public				SpellingError(
		int								position,
		int								length,
		int								type
		)
{
this.position = position;
this.length = length;
this.type = type;
}

}
